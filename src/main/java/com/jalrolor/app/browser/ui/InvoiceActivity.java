/*
 * Shows two invoice slots, house (fapiaoType "0") and car (fapiaoType "1"), each as an
 * InvoiceFragment page in a ViewPager, with prices and a description read from the "invoiceShare"
 * preferences. Tapping a slot's image or label moves the highlight and the pager and sets
 * carSelected, which later decides the type sent with an upload. For a registered account, the
 * avatar view opens the picture-choice dialog. The camera and gallery callbacks set the needUpdate
 * flags, and onResume then posts message 2 to refreshHandler. UploadAvatorTask shrinks the chosen
 * picture into avatorFile, posts it as Base64, and on success stores the returned record through
 * InvoiceInfo.saveInvoice.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.invoice.InvoiceInfo;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.service.PhotoManager;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发票凭证
 *
 */
public class InvoiceActivity extends BaseActionbarActivity implements View.OnClickListener{
	
	
	/**
	 * Image for the house slot; it carries placeholderBitmap while that slot is selected and no
	 * bitmap otherwise.
	 */
	ImageView panerenceImage;
	/**车的发票信息*/
	ImageView carImage;
	
	/**
	 * Page 0 and page 1 of the pager; their order in fragments must match the indices that onClick
	 * passes to setCurrentItem.
	 */
	private InvoiceFragment panerenceFragment;
	private InvoiceFragment carFragment;
	
	/**
	 * Decoded once in onCreate and shared by both slot images as the selection marker; onDestroy
	 * clears it from both images before recycling it.
	 */
	Bitmap placeholderBitmap;
	
	TextView panerenceText;
	TextView carText;
	
	private ViewPager invoicePager;
	private View avatorView;
	
	
	/**
	 * Camera capture target and also the output of the shrunken image for gallery picks, so the
	 * upload always reads this one file.
	 */
	private File avatorFile;
	/**
	 * 来自图库的头像图片的Uri * 
	 */
	private Uri avatorUri;
	
	private TextView totalPriceText;
	private TextView carPriceText;
	private TextView panerencePriceText;
	private TextView descriptionText;
	
	private UploadAvatorTask uploadTask;
	
	private Handler refreshHandler;
	private SharedPreferences sharedPrefs;
	/**
	 * Set when a pick delivers a new picture and cleared when a pick starts or when
	 * UploadAvatorTask consumes it. It is saved with the instance state so that a pick finishing
	 * across a recreation still reaches the check in onResume.
	 */
	private boolean needUpdateAvatorFromCamera = false;
	private boolean needUpdateAvatorFromGallery = false;
	
	public static void start(Context context){
		
		context.startActivity(new Intent(context, InvoiceActivity.class));
		
	}
	
	/**
	 * Set to 2 by a tap on the avatar view; onResume posts the refresh message only when it equals
	 * 2.
	 */
	int currentRequest = 0;
	
	boolean carSelected = false;//默认选中房子的发票
	
	private List<InvoiceFragment> fragments = new ArrayList<InvoiceFragment>();
	private ViewPager.OnPageChangeListener pageChangeListener = new InvoicePageChangeListener(this);
	
	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Selects the car slot: only the selected image carries the placeholder and the green
		// label, and page 1 holds the car fragment.
		case R.id.car_text:
		case R.id.car:
			carSelected = true;//表示点击的是车的发票
			panerenceImage.setImageBitmap(null);
			carImage.setImageBitmap(placeholderBitmap);
			
			carText.setTextColor(getResources().getColor(R.color.text_green));
			panerenceText.setTextColor(getResources().getColor(R.color.blk));
			
			invoicePager.setCurrentItem(1);
			break;
			
		case R.id.panerence_text:
		case R.id.panerence:
			carSelected = false;//表示点击的是房子的发票
			carImage.setImageBitmap(null);
			panerenceImage.setImageBitmap(placeholderBitmap);
			
			carText.setTextColor(getResources().getColor(R.color.blk));
			panerenceText.setTextColor(getResources().getColor(R.color.text_green));
			invoicePager.setCurrentItem(0);
			break;
		
		// For an unregistered account the tap does nothing, and currentRequest stays unchanged.
		case R.id.avator:
			if (AccountManager.getInstance().isRegistered()) {
			currentRequest = 2;
			showDialog(DIALOG_PICTURE_CHOOSE_CONFIRM);
			}
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		mContext = this;
		initViews();
	
		
		// Deleted on a fresh creation (kept on recreation, where a capture may be pending) so that
		// onPickFromCameraFinish, which tests existence, only sees a file written by a new capture.
		avatorFile = MyApplication.getInstance().getFileInDirectory(null, "0000000000000000.png");
		
		if (savedInstanceState == null && avatorFile != null && avatorFile.exists()) {
			avatorFile.delete();
		}
		
		refreshHandler = new InvoiceHandler(this);
		// The keys read here must match those written in onSaveInstanceState, including the
		// spelling "mCurrrentRequest".
		if (savedInstanceState != null) {
			needUpdateAvatorFromCamera = savedInstanceState.getBoolean("mNeedUpdateAvatorFromCamera");
			needUpdateAvatorFromGallery = savedInstanceState.getBoolean("mNeedUpdateAvatorFromGallery");
			currentRequest = savedInstanceState.getInt("mCurrrentRequest", 0);
			Logger.logDebug("InvoiceActivity", "onCreate savedInstanceState != null, " +
					"get mNeedUpdateAvatorFromCamera=" + needUpdateAvatorFromCamera + 
					", mNeedUpdateAvatorFromGallery=" + needUpdateAvatorFromGallery + 
					", mCurrrentRequest=" + currentRequest);
		}
		
		// The initial highlight is the house slot, which matches carSelected starting as false.
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fapiao_up);
		carImage.setImageBitmap(null);
		panerenceImage.setImageBitmap(placeholderBitmap);
		panerenceFragment = new InvoiceFragment();
		Bundle pb = new Bundle();
		pb.putString("fapiaoType", "0");
		panerenceFragment.setArguments(pb);
		
		carFragment = new InvoiceFragment();
		Bundle cb = new Bundle();
		cb.putString("fapiaoType", "1");
		carFragment.setArguments(cb);
		
		fragments.add(panerenceFragment);
		fragments.add(carFragment);
		
		invoicePager = (ViewPager)findViewById(R.id.list_invoice);
		invoicePager.setAdapter(new InvoicePagerAdapter(getSupportFragmentManager(), fragments));
		invoicePager.setOnPageChangeListener(pageChangeListener);
		
	}
	
	/**
	 * Any earlier task goes to TaskUtils.cancelTask before a new one starts; the progress dialog
	 * shown here is dismissed in onTaskFinished or removed in onTaskCancelled.
	 */
	final void uploadAvator() {
		
		
		 TaskUtils.cancelTask(uploadTask);
		 showDialog(DIALOG_PROGRESS);
		 uploadTask = new UploadAvatorTask();
		 uploadTask.execute();
	}

	private void initViews() {
	
		avatorView = findViewById(R.id.avator);
		avatorView.setOnClickListener(this);
		
		
		
		panerenceImage = (ImageView)findViewById(R.id.panerence);
		panerenceImage.setOnClickListener(this);
		
		carImage = (ImageView)findViewById(R.id.car);
		carImage.setOnClickListener(this);
		
		panerenceText = (TextView)findViewById(R.id.panerence_text);
		panerenceText.setOnClickListener(this);
		
		carText = (TextView)findViewById(R.id.car_text);
		carText.setOnClickListener(this);
		
		carPriceText = (TextView)findViewById(R.id.car_price);
		panerencePriceText = (TextView)findViewById(R.id.parence_price);
		totalPriceText = (TextView)findViewById(R.id.parence_and_car_price);
		
		descriptionText = (TextView)findViewById(R.id.price_miaoshu);
	
		sharedPrefs = getSharedPreferences("invoiceShare", Context.MODE_PRIVATE);
		// Empty defaults make updatePriceViews show the default texts before any prices have been
		// saved.
		updatePriceViews(sharedPrefs.getString("pricePraence", ""),sharedPrefs.getString("priceCar", ""),sharedPrefs.getString("priceMiaoShu", ""));
	}
	/**
	 * 分别设置发票总金额
	 * @param hometext
	 * @param carttext
	 */
	private void updatePriceViews(String hometext,String carttext,String Introduction){
		// Each price line is the amount prefix followed by the stored text, or a default text when
		// the stored text is empty.
		if(!TextUtils.isEmpty(carttext)){
			carPriceText.setText(getResources().getString(R.string.fapiao_jine)+carttext);
		}
		else
		{
			carPriceText.setText(getResources().getString(R.string.fapiao_jine_defual));
		}
		
		if(!TextUtils.isEmpty(hometext)){
			panerencePriceText.setText(getResources().getString(R.string.fapiao_jine)+hometext);
		}
		else
		{
			panerencePriceText.setText(getResources().getString(R.string.fapiao_jine_defual));
		}
		
		
		// The total adds both values as integers only when both are present, so "300" and "200"
		// show 500. With one value present, that text is shown unchanged; with neither, the
		// default text is shown.
		if(!TextUtils.isEmpty(hometext)&&!TextUtils.isEmpty(carttext)){
			
			totalPriceText.setText(getResources().getString(R.string.fapiao_jine)+(Integer.valueOf(hometext)+ Integer.valueOf(carttext)));
		}else if(!TextUtils.isEmpty(hometext)&&TextUtils.isEmpty(carttext))
		{
			totalPriceText.setText(getResources().getString(R.string.fapiao_jine)+(hometext));
		}else if(TextUtils.isEmpty(hometext)&&!TextUtils.isEmpty(carttext))
		{
			totalPriceText.setText(getResources().getString(R.string.fapiao_jine)+(carttext));
		}else
		{
			totalPriceText.setText(getResources().getString(R.string.fapiao_jine_defual));
		}
		
		if(!TextUtils.isEmpty(Introduction)){
			descriptionText.setText(Introduction);
		}else
		{
			descriptionText.setText(getResources().getString(R.string.fapiao_asset_pinjia_defual));;
		}
	}
	
	/**
	 * 保存发票价格
	 * @param hometext
	 * @param carttext
	 * @param Introduction
	 */
	public void savePrices(String hometext,String carttext,String Introduction){
		// commit writes the values synchronously, so what initViews reads on the next creation
		// matches what updatePriceViews shows now.
		sharedPrefs = getSharedPreferences("invoiceShare", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("pricePraence", hometext);
		editor.putString("priceCar", carttext);
		editor.putString("priceMiaoShu", Introduction);
		editor.commit();
		
		updatePriceViews(hometext, carttext, Introduction);
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
	   
	
		// Both images drop the bitmap before recycle is called, so neither ImageView is left
		// holding a recycled bitmap.
		TaskUtils.cancelTask(uploadTask);
		
		panerenceImage.setImageBitmap(null);
		carImage.setImageBitmap(null);
		if (placeholderBitmap != null) {
			placeholderBitmap.recycle();
		}
		placeholderBitmap=null;
		
		System.gc();
	}

	/**
	 * Runs the upload in the background and returns an ApiResult. Any exception is printed and the
	 * ApiResult built at the start is returned, which onTaskFinished checks with isSuccess.
	 */
	private class UploadAvatorTask extends BaseAsyncTask<Void, Void, ApiResult> {
		private Bitmap bitmap;
		@Override
		protected ApiResult runInBackground(Void... params) {
			InputStream is = null;
			ApiResult result = new ApiResult();
			AccountInfo info = AccountManager.getInstance().getAccount();
			JSONObject queryObject = null;
			try {
				// Camera path: the capture is decoded with the bounds 200 and 160 and saved back
				// over itself with 80. The flag is cleared so that a later onResume does not
				// upload the same capture again.
				if (needUpdateAvatorFromCamera) {//判断是否需要从本地返回的文件来缩小图片的大小
					bitmap = BitmapUtils.decodeFile(avatorFile, 200, 160);
					BitmapUtils.saveBitmap(bitmap, avatorFile, 80);
					
					needUpdateAvatorFromCamera = false;
				} else if (needUpdateAvatorFromGallery) {//判断是否需要从图库返回的Uri来缩小图片的大小
					// The gallery Uri is opened twice. The first pass, with inJustDecodeBounds
					// set, only reads the dimensions, from which calculateInSampleSize picks a
					// sample size for 200 by 200. The second pass decodes the reduced bitmap,
					// which is then saved into avatorFile. With neither flag set, avatorFile is
					// uploaded as it stands.
					needUpdateAvatorFromGallery = false;
					BitmapFactory.Options options = new BitmapFactory.Options();
			        options.inJustDecodeBounds = true;
			        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(avatorUri), null, options);
			        
			        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 200, 200);
			        options.inJustDecodeBounds = false;
			        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(avatorUri), null, options);
					BitmapUtils.saveBitmap(bitmap, avatorFile, 80);
				}
				Logger.logDebug("InvoiceActivity", "mAvatorFile.size=" + avatorFile.length());
				
				// The body holds uid, the Base64 file, the account token, and a fapiaoType taken
				// from carSelected when the task runs rather than when the picture was picked.
				queryObject = new JSONObject();
				queryObject.put("uid", info.uid);
				queryObject.put("imgdata", BitmapUtils.encodeFileBase64(avatorFile));
				queryObject.put("key", AccountManager.getInstance().getToken());
				if(carSelected){
					queryObject.put("fapiaoType", "1");
				}else
				{
					queryObject.put("fapiaoType", "0");
				}
				Logger.logDebug("InvoiceActivity", "UpdateAvatorTask queryObject " + queryObject.toString());
				
				String content = queryObject.toString();
				is = StreamUtils.openPostStream(ApiUrls.getUploadInvoiceUrl(), "para", 
						MyApplication.getInstance().buildRequestParam(content, "uploadFapiao"), 
						MyApplication.getInstance().getRequestParams());
				if (is != null) {
					result = ApiResult.parse(StreamUtils.readString(is));
					// On success, the cached copy of the account's photoId is removed both from
					// disk and from PhotoManager's memory cache, under the key that joinCacheKey
					// builds from the id and the path.
					if (result.isSuccess()) {
						//上传成功后，就要删除旧的发票
						if (!TextUtils.isEmpty(info.photoId)) {
							File cacheDirFile = MyApplication.getInstance().getCacheFile(info.photoId);
							
							if (cacheDirFile.exists()) {
								cacheDirFile.delete();
							}
							//确保内存缓存不再被保存
							String bitmapCacheKey = PhotoManager.joinCacheKey(info.photoId, cacheDirFile.getAbsolutePath());
							PhotoManager.getInstance().removeFromCache(bitmapCacheKey);
						} 
						
						// The record is built from the response fields rid, imgurl and rtime. If
						// any of them is missing, the JSONException is caught here, so the
						// returned result still reports success.
						try {
							
							JSONObject json = result.data;
							
							
							InvoiceInfo invoiceInfo = new InvoiceInfo();
							
							invoiceInfo.setUid(String.valueOf(info.uid));
							
							invoiceInfo.setRecordId(json.getString("rid"));
							
							invoiceInfo.setImageAddress(json.getString("imgurl"));
							
							invoiceInfo.setSyncFlag("0");//设置是否是同步和异步的同步标志；
							
							if(carSelected){
								invoiceInfo.setFapiaoType("1");
							}else
							{
								invoiceInfo.setFapiaoType("0");
							}
							invoiceInfo.setRecordTime(json.getString("rtime"));
							
							Logger.logDebug("InvoiceActivity", "saveInDatebase modth this is "+InvoiceInfo.saveInvoice(getContentResolver(), invoiceInfo));
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				} 
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			InvoiceActivity.this.removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			
			// Pairs with the showDialog call in uploadAvator.
			InvoiceActivity.this.dismissDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				MyApplication.getInstance().showToast(InvoiceActivity.this.getResources().getString(R.string.upload_success_fapiao));
			}
		}
		
	}
	
	@Override
	public void onPickFromCameraFinish(int requestCode) {
		
		Logger.logDebug("InvoiceActivity", "onPickFromCameraFinish() mNeedUpdateAvatorFromCamera " + needUpdateAvatorFromCamera + ", mAvatorFile " + avatorFile.getAbsolutePath());
		// This only raises the flag; the upload itself waits for the check in onResume.
		if (avatorFile.exists()) {
			needUpdateAvatorFromCamera = true;
		}  
	}

	@Override
	public void onPickFromCameraStart() {
		// The stale file is removed and the flag cleared before the camera is launched with
		// request code 102.
		if (avatorFile != null && avatorFile.exists()) {
			avatorFile.delete();
		}
		needUpdateAvatorFromCamera = false;
		pickFromCamera(avatorFile, 102);
		
	}

	@Override
	public void onPickFromGalleryFinish(Uri uri, int requestCode) {
		Logger.logDebug("InvoiceActivity", "onPickFromGalleryFinish() mNeedUpdateAvatorFromGallery " + needUpdateAvatorFromGallery + ", mAvatorUri " + uri);
		// A null Uri leaves the flag false, so nothing is uploaded for that pick.
		if (uri != null) {  
			avatorUri = uri;  
			needUpdateAvatorFromGallery = true;
		} 
		
	}

	@Override
	public void onPickFromGalleryStart() {
		avatorUri = null; 
		needUpdateAvatorFromGallery = false;
		pickFromGallery(101);
		
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		Logger.logDebug("InvoiceActivity", "onResume() mNeedUpdateAvatorFromCamera=" + needUpdateAvatorFromCamera + ", mNeedUpdateAvatorFromGallery=" + needUpdateAvatorFromGallery);
		// Both a pending picture and currentRequest 2 are required. Removing any queued message 2
		// before sending a new one, delayed by 500 ms, keeps at most one pending.
		if ((needUpdateAvatorFromCamera || needUpdateAvatorFromGallery) && currentRequest == 2) {
			Logger.logDebug("InvoiceActivity", "onResume() removeMessages REQUEST_UPDATE_AVATOR, sendEmptyMessage REQUEST_UPDATE_AVATOR");
			refreshHandler.removeMessages(2);
			refreshHandler.sendEmptyMessageDelayed(2, 500);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mNeedUpdateAvatorFromCamera", needUpdateAvatorFromCamera);
		outState.putBoolean("mNeedUpdateAvatorFromGallery", needUpdateAvatorFromGallery);
		outState.putInt("mCurrrentRequest", currentRequest);
		Logger.logDebug("InvoiceActivity", "onSaveInstanceState() save mNeedUpdateAvatorFromCamera=" + needUpdateAvatorFromCamera + 
				", mNeedUpdateAvatorFromGallery=" + needUpdateAvatorFromGallery + ",mCurrrentRequest" + currentRequest);
	}
	
	
	
	/**
	 * Serves the shared list by position; because getItemId returns the position,
	 * FragmentPagerAdapter identifies the fragments by index 0 and 1.
	 */
	public class InvoicePagerAdapter extends FragmentPagerAdapter{

		private List<InvoiceFragment> fragments;
		
		public InvoicePagerAdapter(FragmentManager fm,List<InvoiceFragment> list) {
			super(fm);
			fragments = list;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
}
