/*
 * Shows the candidate remote codes for one device as swipeable pages and lets the user try the one
 * on screen. onCreate reads the "device" argument and starts LocalCodeLoadTask when the per-room
 * cache file exists, or RemoteCodeLoadTask when it does not. Both tasks fill the shared codes list
 * and the codeImageViews array in the background, then hand a copy of the list to
 * CodeImagePagerAdapter and update the progress text. PageChangeListener keeps currentCode, the
 * model label and the page animations in step with the visible page. The match button passes
 * currentCode to a try-out fragment, and the pairing button shows the dialog built in onCreate.
 */
package com.jalrolor.app.remote.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.cache.RemoteCodeCache;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.xysecuritylibrary.SecurityUtilsNativeInterface;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;
import com.alnorix.jalrolor.util.UrlBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的遥控器匹配功能
 */
public class NewMutchViewPagerFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = NewMutchViewPagerFragment.class.getSimpleName();
    /**
     * Read from the "device" argument in onCreate. Its room names the cache file and the request
     * key, and its type picks the title, the try-out panel and the match screen.
     * openRemoteFragment and openMatchActivity write code fields onto it before passing it on.
     */
    private RemoteDeviceInfo  device;
    /**
     * The selected code of this screen's brand. onClick only checks it for null.
     */
    private RemoteCodec currentCode;
    /**
     * One ImageView per entry of codes, rebuilt by createCodeImageViews on each load. The adapter
     * reuses them by position, so this array has to line up with the adapter's list. It is null
     * until a load has parsed codes.
     */
    private ImageView[] codeImageViews = null;
    ViewPager viewPager;
    private LinearLayout pagerLayout;
    private CodeImagePagerAdapter pagerAdapter;
    private Handler handler = new PagerHandler(this);
    private View rootView;
    private Bitmap defaultBitmap;
    private TextView pageIndexText;
    private TextView modelText;
    private  TextView  titleText;


    /**
     * Keeps up to four pages on each side of the current one attached while the user swipes
     * nearby.
     */
    private static int offscreenPageLimit = 4;
    private  Button matchButton;
    /**
     * False until the first onPageSelected. While it is false, onPageScrolled treats resting on
     * page 0 as the first selection. It is never reset afterwards.
     */
    private boolean userPaging;
    private ImageView airDuimaButton;
    private TextView duimaTipText;
    private AlertDialog.Builder dialogBuilder;
    AlertDialog dialog ;
    private RemoteCodeLoadTask remoteLoadTask;
    private LocalCodeLoadTask localLoadTask;
    private BaseFragment currentFragment;
    /**
     * Shared by both load tasks and the page listener. It starts empty, so a load that fails
     * before parsing leaves it empty rather than null. RemoteCodeLoadTask sets it to null when
     * saving the cache fails.
     */
    private List<RemoteCodec> codes = new ArrayList();
    /**
     * Sent to the match screen as isPriorityPower; this fragment only reads it.
     */
    boolean priorityPower = false;

    /**
     * 读取本地的code数据
     */
    private void loadLocalCodes() {
        // Shows the progress dialog, cancels any earlier local load and starts a new one. The
        // dialog is dismissed again in the task's onPostExecute or onCancelled.
        showDialog(DIALOG_PROGRESS);
        TaskUtils.cancelTask(localLoadTask);
        localLoadTask = new LocalCodeLoadTask();
        localLoadTask.execute();
    }

    /**
     * 从服务器读取遥控码数据
     */
    private void loadRemoteCodes() {
        // Same pattern as loadLocalCodes. onCreate chooses it only when no cache file exists for
        // the device's room.
        showDialog(DIALOG_PROGRESS);
        TaskUtils.cancelTask(remoteLoadTask);
        remoteLoadTask = new RemoteCodeLoadTask();
        remoteLoadTask.execute();
    }

    private class RemoteCodeLoadTask extends BaseAsyncTask<String, Void, List<RemoteCodec>> {

        @Override
        protected List<RemoteCodec> doInBackground(String... params) {

            InputStream inputStream = null;
            // The cache file is named after the device's room in the account's remotecodenew
            // folder. The same path is checked in onCreate, in onPostExecute and in
            // LocalCodeLoadTask.
            File file = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom()+".txt");
            // 本地没有缓存或缓存内容过短时才从服务器下载
            if (!file.exists() || file.length() <= 10) {
                ApiUrls.ApiResponse apiResponse = new ApiUrls.ApiResponse();
                try {
                    // The request body holds the user id, the room as ky, and an MD5 of the user
                    // name followed by the password as key. A JSONException while building it is
                    // only logged, so the request is still sent with whatever fields were already
                    // put.
                    JSONObject jsObject = new JSONObject();
                    try {
                        jsObject.put("uid", AccountManager.getInstance().getUidString());
                        jsObject.put("ky", device.getRoom());
                        String data = AccountManager.getInstance().getAccount().userName + AccountManager.getInstance().getAccount().password;
                        String keyStr = CryptoUtil.Md5Util.md5(data);
                        jsObject.put("key", keyStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The native security helper builds the URL from the JSON text. If opening the
                    // stream fails, the exception is only logged and inputStream stays null for
                    // the read below.
                    inputStream = StreamUtils.openStream(SecurityUtilsNativeInterface.getYaokongCodeUrl(jsObject.toString()),
                            MyApplication.getInstance().getRequestParams());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    apiResponse = ApiUrls.ApiResponse.parse(StreamUtils.readString(inputStream));
                    if (apiResponse.isSuccess()) {
                        if (apiResponse.data != null) {
                            // The native helper decodes the data string into a JSON array, which
                            // is then parsed into records. Any exception while reading, decoding
                            // or parsing is caught below and only logged. That leaves codes
                            // unchanged, which is usually the empty starting list.
                            codes = RemoteCodec.parseRecords(new JSONArray(SecurityUtilsNativeInterface.getDecodedYaokongCodeFromString(apiResponse.data)));
                            if (codes != null) {
                                // Views are built as soon as codes are known, so the adapter has
                                // one per position before onPostExecute hands it the list.
                                createCodeImageViews();
                                // The raw encoded data is cached, not the parsed list, and
                                // LocalCodeLoadTask later decodes exactly that. If saving fails,
                                // codes becomes null and onPostExecute takes the not-found path.
                                if (!RemoteCodeCache.saveCode(getActivity(),  "remotecodenew", device.getRoom(),  apiResponse.data.toString())) {
                                    codes = null;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                }
            }

            // When the cache file already holds more than 10 bytes, nothing is downloaded and the
            // current codes is returned as it is.
            return codes;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (getActivity() != null) {
                getActivity().finish();
            }
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(List<RemoteCodec> result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
            // Null means saving failed or parsing gave null. Only when no cache file exists is the
            // user told that no code was found and sent to the device picker, filtered on
            // AppConstants.COLUMNS[30] being 0, with this activity finished; otherwise nothing
            // more happens. An empty list is not null and falls through every branch, which leaves
            // the pager empty.
            if (result == null) {
                File file = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");
                if (!file.exists()) {
                    MyApplication.getInstance().showMessage(getResources().getString(R.string.no_notfound_code_new));
                    Bundle bundle = BundleFactory.createRemoteBundle(getActivity());
                    bundle.putLong("aid", AccountManager.getInstance().getHomeId(0));
                    bundle.putLong("uid", AccountManager.getInstance().getUid());
                    bundle.putString("ky", device.getRoom());
                    bundle.putString("extra_filter", AppConstants.COLUMNS[30] + "=0");
                    // 进入到选择界面中
                    DevicesPickerActivity.start(getActivity(), bundle);
                    getActivity().finish();
                }

            } else if (codes.size() > 1) {
                    viewPager.setCurrentItem(0);
                    pageIndexText.setText(new StringBuilder().append("当前进度：").append("1").append("/").append(codes.size()));
                    pagerAdapter.setCodes(new ArrayList(codes));
                    pagerAdapter.notifyDataSetChanged();
            } else if (codes.size() == 1) {
                currentCode = codes.get(0);
                viewPager.setCurrentItem(0);
                pageIndexText.setText(new StringBuilder().append("当前进度：").append("1").append("/").append(codes.size()));
                pagerAdapter.setCodes(new ArrayList(codes));
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private class LocalCodeLoadTask extends BaseAsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray json = null;
            try {
                File file = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");
                if (!file.exists()) {
                    return json;
                }
                // The native helper decodes the cache file into a JSON array. A missing file or
                // any exception leaves json null, and codes is then left untouched.
                json = new JSONArray(SecurityUtilsNativeInterface.getDecodedYaokongCode(file.getAbsolutePath()));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json != null) {
                try {
                    // Same as the download path: parse, then build one view per code before
                    // onPostExecute runs.
                    codes = RemoteCodec.parseRecords(json);
                    if (codes != null) {
                        createCodeImageViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);

            // Reads the shared codes field rather than result. Unlike the download path, it does
            // not move the pager to page 0, and with several codes currentCode comes from
            // PageChangeListener.
            if (codes.size() > 1) {
                pageIndexText.setText(new StringBuilder().append("当前进度：").append("1").append("/").append(codes.size()));
                pagerAdapter.setCodes(new ArrayList(codes));
                pagerAdapter.notifyDataSetChanged();

            } else if (codes.size() == 1) {
                currentCode = codes.get(0);
                pageIndexText.setText(new StringBuilder().append("当前进度：").append("1").append("/").append(codes.size()));
                pagerAdapter.setCodes(new ArrayList(codes));
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void createCodeImageViews() {
        // Replaces the whole array with one new ImageView per code, each showing defaultBitmap
        // until PhotoManager loads the real picture. Views from an earlier load are dropped.
        codeImageViews = new ImageView[codes.size()];
        for (int i = 0; i < codeImageViews.length; i++) {
            codeImageViews[i] = new ImageView(getActivity());
            codeImageViews[i].setImageBitmap(defaultBitmap);
        }
    }

    private void syncDeviceState() {
        if (device != null) {
            // Passes the device's port and version, together with handler, to RemoteControlUtils.
            // It does nothing when no device was given.
            RemoteControlUtils.applyModeWithContext(getActivity(), handler, device.getPort(), device.getVersion());
        }
    }

    class CodeImagePagerAdapter extends PagerAdapter {
        /**
         * The adapter's own list, separate from the fragment's codes. Positions index both this
         * list and codeImageViews.
         */
        private List<RemoteCodec> codes = new ArrayList();

        public CodeImagePagerAdapter(List<RemoteCodec> codes) {
            this.codes = codes;
        }

        public void setCodes(List<RemoteCodec> codes) {
            this.codes = codes;
        }

        /**
         * Only detaches the view. It stays in codeImageViews and is added again when the page
         * comes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = container;
            if (codeImageViews != null) {
                // A view can have only one parent, so a reused view that is still attached
                // somewhere is detached before it is added.
                if (codeImageViews[position].getParent() != null) {
                    ((ViewGroup) codeImageViews[position].getParent()).removeView(codeImageViews[position]);
                }
                ((ViewPager) container).addView(codeImageViews[position]);
                RemoteCodec remoteCodec = codes.get(position);
                codeImageViews[position].setTag(remoteCodec);

                // A page whose code has a blank ykId keeps its placeholder. Otherwise the picture
                // URL is the image base plus "d", the trimmed ykId and ".png", and its local copy
                // is remoteimg/<ykId>.png. Both are joined into one cache key, and the load is
                // grouped under TAG.
                String ykid = codes.get(position).getYkId().trim();
                if(!TextUtils.isEmpty(ykid)) {
                    UrlBuilder builder = new UrlBuilder("http://images.example/ykimg/");
                    builder.append("d").append(codes.get(position).getYkId().trim()).append(".png");
                    File icon = MyApplication.getInstance().getAccountDataFile("remoteimg", ykid + ".png");
                    PhotoManager.getInstance().displayPhoto(TAG, codeImageViews[position],
                            PhotoManager.joinCacheKey(builder.toString(), icon.getAbsolutePath()), null, PhotoManager.PhotoType.IMAGE);
                }
                // The returned ImageView is the page key, which isViewFromObject compares by
                // identity.
                view = codeImageViews[position];
            } else {
                Logger.logDebug("virre--------------------------------------------------------------------------", "null");
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registers TAG with PhotoManager before any page image can be requested under it;
        // onDestroy removes it.
        PhotoManager.getInstance().createTaskToken(TAG);
        Bundle bundle_push = this.getArguments();
        if (bundle_push != null) {

            device = (RemoteDeviceInfo) bundle_push.getSerializable("device");

            // Picks where the codes come from: an existing cache file is read locally, otherwise
            // the codes are downloaded. Without arguments nothing is loaded.
            File file = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");
            if (file != null && file.exists()) {
                loadLocalCodes();
            } else {
                loadRemoteCodes();
            }
        }
        createDialog();

        // Placeholder picture for the pages; it is recycled in onDestroy.
        defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.x_defual_remote_img);
    }

    public void openRemoteFragment() {
        String ip = null;

        try {
            // Only TV devices (type 5) get a command string, built from the code's message and
            // dtStr. For other types ip stays null, and a JSONException also leaves it null.
            if (device.getType() == 5) {
                ip = RemoteCodec.buildCommandString(currentCode.getMessage(), currentCode.getDtStr(), device.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The chosen code is copied onto the device, and the next screen reads it from there:
        // message as picture URL, ykId as area, the command as ip and dtStr as name. This happens
        // even for types that then open no panel.
        device.setPictureUrl(currentCode.getMessage());
        device.setArea(currentCode.getYkId());
        device.setIp(ip);
        device.setName(currentCode.getDtStr());
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("comNew", TAG);

        // Only types 5, 9 and 10 have a try-out panel; for other types the tap opens nothing.
        switch (device.getType()) {
            case 5: // 电视机
                currentFragment = new TVRemoteFragmentTest();
                break;
            case 9:
                currentFragment = new MATONGRemoteFragmentTest();
                break;
            case 10:
                currentFragment = new LightRemoteFragmentTest();
                break;
            default:
                return;
        }
        currentFragment.setArguments(bundle);

        // Replaces the frame with the panel and records the change on the back stack, so Back
        // returns to this pager.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.new_frame, currentFragment).addToBackStack("").commit();
    }

    public void openMatchActivity() {

        // Clears the four fields that openRemoteFragment writes, so the match screen starts with
        // no chosen code. TV devices go to MatchRemoteWANNENGActivity and all others to
        // MatchRemoteActivity, and then this activity is finished.
        device.setPictureUrl("");
        device.setArea("");
        device.setIp("");
        device.setName("");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPriorityPower", priorityPower);
        bundle.putSerializable("device", device);

        if (device.getType() == 5 ) {
            MatchRemoteWANNENGActivity.start(getActivity(), bundle);
        }else {
            MatchRemoteActivity.start(getActivity(), bundle);
        }
    if(getActivity()!=null){
    getActivity().finish();
    }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.r_new_match_remote_viewpager,
                container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pageIndexText = (TextView) rootView.findViewById(R.id.view_pager_index);
        modelText = (TextView) rootView.findViewById(R.id.view_pager_index_xinghao);
        pagerLayout = (LinearLayout) rootView.findViewById(R.id.pager_layout);
        String productName = "";
        // Maps the device type to an entry of TYPE_INDEX_STR, in an order that differs from the
        // type numbers; for example, type 1 uses entry 4 and type 6 uses entry 0. Types outside 1
        // to 9, such as 10, leave the product name empty.
        switch (device.getType()) {
            case 1:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[4] ;
                break;
            case 2:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[2] ;
                break;
            case 3:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[5] ;
                break;
            case 4:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[1] ;
                break;
            case 5:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[3] ;
                break;
            case 6:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[0] ;
                break;
            case 7:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[6] ;
                break;
            case 8:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[7] ;
                break;
            case 9:
                productName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[8] ;
                break;
        }
        titleText = (TextView) rootView.findViewById(R.id.title_name);
        // The title is the first comma-separated part of the address, or else of the MAC, followed
        // by the product name. For example, address "Hall,2F" with type 5 gives "Hall" plus entry
        // 3. With neither, a default label is shown without the product name.
        if(!TextUtils.isEmpty(device.getAddress())) {
            titleText.setText(device.getAddress().split(",")[0]+productName);
        }else if(!TextUtils.isEmpty(device.getMac())) {
            titleText.setText(device.getMac().split(",")[0]+productName);
        }else {
            titleText.setText(getResources().getString(R.string.defiul_device_label));
        }
        // Starts with a copy of codes, which may still be empty, or null when a download without
        // codes ended first. The load tasks replace it through setCodes.
        pagerAdapter = new CodeImagePagerAdapter(codes == null ? new ArrayList<RemoteCodec>() : new ArrayList<RemoteCodec>(codes));


        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.page_margin));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        pagerLayout.setOnTouchListener(new PagerTouchListener(this));
        // The first text is plain "1/count", for example "1/0" while nothing is loaded. The load
        // tasks replace it with the progress form once codes arrive.
        pageIndexText.setText(new StringBuilder().append("1").append("/").append(pagerAdapter.getCount()));
        matchButton = (Button) rootView.findViewById(R.id.match_ceshi);
        matchButton.setOnClickListener(this);
        airDuimaButton = (ImageView) rootView.findViewById(R.id.air_duima_button);
        duimaTipText = (TextView) rootView.findViewById(R.id.duima_tishi);
        // Type 9 devices hide the pairing button and its tip; all other types show them.
        if (device.getType() == 9) {
            airDuimaButton.setVisibility(View.GONE);
            duimaTipText.setVisibility(View.GONE);
        }else {
            airDuimaButton.setVisibility(View.VISIBLE);
            duimaTipText.setVisibility(View.VISIBLE);

        }

        airDuimaButton.setOnClickListener(this);
        if(getActivity()!=null){
            getActivity().setTitle(getResources().getString(R.string.imgs_match));
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PhotoManager.getInstance().removeToken(TAG);
        // A cancelled download runs its onCancelled, which finishes the activity if it is still
        // attached. Both tasks dismiss the progress dialog there.
        if (remoteLoadTask != null) {
            TaskUtils.cancelTask(remoteLoadTask);
        }
        if (localLoadTask != null) {
            TaskUtils.cancelTask(localLoadTask);
        }
        // Frees the placeholder's pixels, so no page view holding it may be drawn after this.
        defaultBitmap.recycle();
    }


    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The page that was last animated forward, kept so the next selection can animate it back.
         */
        private View lastView = null;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pagerLayout != null) {
                pagerLayout.invalidate();
            }
            // ViewPager does not call onPageSelected for the page it shows first, so resting on
            // page 0 before any swipe is handled as that first selection. It picks the first code,
            // shows its model and animates its view. Once a real selection happens, userPaging
            // turns this branch off.
            if (position == 0 && positionOffset == 0 && positionOffsetPixels == 0 && !userPaging&&codeImageViews!=null) {
                ImageView imageView = codeImageViews[0];
                if(codes!=null&&codes.size()>0)
                currentCode = codes.get(0);
                if (imageView != null) {
                    modelText.setText(new StringBuilder().append("遥控型号：").append(codes.get(0).getRemoteSequence()));
                    animateViewForward(imageView);
                    lastView = imageView;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            Logger.logDebug(TAG, position + "-------");
            userPaging = true;
            // currentCode and the labels come from the fragment's codes, which are in the same
            // order as the adapter's copy. For example, position 2 of 5 codes shows progress 3/5.
            currentCode = codes.get(position);

            pageIndexText.setText(new StringBuilder().append("当前进度：").append(position + 1).append("/").append(codes.size()));
            modelText.setText(new StringBuilder().append("遥控型号：").append(codes.get(position).getRemoteSequence()));

            ImageView imageView = null;
            if (codeImageViews != null) {
                imageView = codeImageViews[position];
            }
            // The new page's view is animated forward and the previous one back, and then the new
            // one is remembered for the next change.
            if (imageView != null) {
                animateViewForward(imageView);
            }
            if (lastView != null) {
                animateViewBack(lastView);
            }
            lastView = imageView;
        }
    }

    public void animateViewBack(final View v) {
        // Runs a value from 2.0 down to 1.0 over 500 ms and passes each frame to
        // PagerAlphaListener along with the view. animateViewForward runs the same range upward
        // with PagerFadeListener.
        com.nineoldandroids.animation.ValueAnimator rotationAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(2.0f, 1.0f).setDuration(500L);
        rotationAnimator.start();
        rotationAnimator
                .addUpdateListener(new PagerAlphaListener(this,v));
    }

    public void animateViewForward(View v) {
        com.nineoldandroids.animation.ValueAnimator rotationAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(1.0f, 2.0f).setDuration(500L);
        rotationAnimator.start();
        rotationAnimator
                .addUpdateListener(new PagerFadeListener(this,v));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the device mode only while RemoteControlUtils reports no connection.
        if(!RemoteControlUtils.isConnected()){
            syncDeviceState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_duima_button:// 弹出对码提示对话框

                // The dialog is built once in onCreate and shown again on each tap.
                dialog.show();

                break;
            case R.id.match_ceshi:// 下一步

                // Before any code is selected, for example while loading or when no codes came
                // back, this tap does nothing.
                if (currentCode != null){
                    openRemoteFragment();
                }
                break;
        }

    }

    /**
     * 创建对码提示dialog
     */
    private void createDialog() {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setIcon(R.drawable.icon_launcher);
        dialogBuilder.setTitle(getResources().getString(R.string.remote_duima_tishi));

        dialogBuilder.setMessage(getResources().getString(R.string.remote_duima_content));
        // Both buttons get listener objects that hold this fragment, and those classes decide what
        // each answer does.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.remote_duima_yes),  new PagerDisableListener(this));
        dialogBuilder.setNegativeButton(getResources().getString(R.string.remote_duima_no),  new PagerEnableListener(this));

        dialog = dialogBuilder.create();

    }
}
