/*
 * Starts a download task for a scanned code and defines the handler base class through which
 * results come back on the handler's thread. startTask builds and executes a RemoteNavigator and
 * returns it so the caller can later pass it to cancel. DownloadHandler turns message codes into
 * callbacks: progress, start and failure, cancellation, ids handed on to an OrderSigner, and a
 * final 1010 message that carries the download Uri and bid. The static context set through
 * setContext is read when a cancellation arrives and by the report Runnables in this package, so
 * setContext must run before those.
 */
package com.jalrolor.app.warranty.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.download.CardDownloader;
import com.jalrolor.app.common.qrcode.content.QrScanResult;
import com.jalrolor.app.common.helper.EmptyService;
import com.alnorix.jalrolor.util.TaskUtils;

public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	public static DownloadManager getInstance() {
		return instance;
	}
	/**
	 * Static, so every DownloadHandler and the Runnable tasks in this package share one value; it
	 * is null until setContext runs.
	 */
	static Context context;
	private DownloadManager(){}
	/**
	 * Returns the task that was started so the caller can keep it for cancel; qrcode,
	 * isSaveToSetting and previewMode go to the task unchanged.
	 */
	public RemoteNavigator startTask(String qrcode, boolean isSaveToSetting, Handler handler, PreviewMode previewMode){
		RemoteNavigator task = new RemoteNavigator(qrcode, isSaveToSetting, handler, previewMode);
		task.execute();
		return task;
	}
	public static void cancel(RemoteNavigator task) {
		TaskUtils.cancelTask(task);
	}

	/**
	 * Assigns through this, but the field is static, so the last call sets the value for all
	 * users.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	/***
	 * 用于持久类的抽象类，用于异步处理下载动作的反馈，当解析结果下载成功后，他会调用onResult函数来进行UI的后续控制
	 * 建议使用的时候，需要使用Handler的方式进行调用
	 * 
	 */
	public static abstract class DownloadHandler extends Handler {
		public DownloadHandler(){
			super();
		}
		/**
		 * 用于处理下载的Uri数据
		 * @param uri RemoteNavigator解析完成后的数据
		 * @return 返回true表示已经有调用者接管自己完全控制了，DownloadManager不必操作
		 * 返回false表示DownloadManager依然执行Uri的后续其他动作
		 */
        public boolean handleResult(Uri uri, String shareId){
        	// By default the handler takes over the Uri, so case 1010 falls back to
        	// CardDownloader.save only when a subclass returns false.
        	return true;
        }
        /**
         * 通过qrScanResult结果，生成一个用于下载的Uri
         * @param qrScanResult
         * @return
         */
        public static Uri getDownloadUri(QrScanResult qrScanResult){
        	return CardDownloader.getInstance().getDownloadUri(qrScanResult);
        }
        /***
         * 将下载Uri和bid通过消息发送给当前Handler处理
         * @see #getDownloadUri(QrScanResult)
         * @param qrScanResult
         */
        final void sendDownloadMessage(QrScanResult qrScanResult) {
        	final Uri uri = getDownloadUri(qrScanResult);
        	// Message.obtain(this) targets this handler, so the 1010 message comes back through
        	// handleMessage on the handler's own thread.
        	final Message message = Message.obtain(this);
			message.what = 1010;
			Bundle bundle = new Bundle();
			bundle.putString("extra_bid", qrScanResult.getBid());
			bundle.putParcelable("extra_uri", uri);
			message.setData(bundle);
			sendMessage(message);
        }
        
        public void showDownloading(){
        	showToast(R.string.msg_downloading_text);
        }
        
        protected void showToast(int msg) {
        	MyApplication.getInstance().showMessage(msg, Toast.LENGTH_SHORT);
        }
        
        public boolean isInterceptResult(){
        	return false;
        }
        /***
         * 显示任务的反馈信息
         * @param qrcode 下载到的结果，失败时为空
         * @param msg 反馈信息，不为空时显示出来
         */
        public void onResult(QrScanResult qrcode, String msg){
        	if (!TextUtils.isEmpty(msg)) {
        		MyApplication.getInstance().showMessage(msg, Toast.LENGTH_SHORT);
			}
        }
        public void onProgress(int currentIndex, int total){
        	
        }
        @Override
	    public void handleMessage(Message msg){
	    	super.handleMessage(msg);
	    	switch (msg.what) {
	    	case 1005:
				final int currentProgress = msg.arg1;
				final int totalProgress = msg.arg2;
	    		onProgress(currentProgress, totalProgress);
				break;
			case 1000:
				// Code 1000 reports a null result with the message text, then stops the
				// EmptyService that code 1009 started.
				onResult(null, (String) msg.obj);
				Intent intent = new Intent(MyApplication.getInstance(), EmptyService.class);
            	MyApplication.getInstance().stopService(intent);
				break;
			case 1006:
				// Reads the static context, so setContext must have run before a cancellation
				// message arrives.
				onResult(null, context.getString(R.string.msg_download_card_canceled));
				break;
			case 1009:
				// Code 1009 marks the start of a download: EmptyService keeps running until a 1000
				// message stops it.
				Intent intent1 = new Intent(MyApplication.getInstance(), EmptyService.class);
            	MyApplication.getInstance().startService(intent1);
				showDownloading();
				break;
			case 1001:
			case 1007:
				// Codes 1001 and 1007 both carry a string id in obj, and that id goes to a new
				// OrderSigner started with this handler.
				final String buid = (String) msg.obj;
				//读取VCF文件
				OrderSigner nr = new OrderSigner(this, buid);
				nr.start();
				break;
			case 1010:
				Bundle data = msg.getData();
				final String qrcodeId = data.getString("extra_bid");
				Uri uri = (Uri) data.getParcelable("extra_uri");
				// handleResult runs even for a null Uri; the card is saved only when handleResult
				// declines and the Uri is non-null.
				if (!handleResult(uri, qrcodeId) && uri != null) {
					//最后的机会，手动保存订单
					CardDownloader.getInstance().save(uri);
				}
				break;
			}
	    }
		
	}

	public static enum PreviewMode {
		PREVIEW,
		MYPREVIEW
	}
}
