/*
 * Loads photos into ImageViews off the main thread, using a placeholder per view, an in-memory
 * cache and files on disk. A display call first checks whether the view is already loading the
 * same id, then checks the memory caches, and starts a task only on a miss; that task's
 * placeholder drawable points back to it. The task waits until no other task is working on the
 * same id. It then tries the disk file, then supplied bytes, and for remote loads the network,
 * writing each result to the file. On completion it sets the bitmap only if the view still points
 * to that task, caches the result and wakes waiting tasks; tasks are grouped by token so a screen
 * can cancel all its loads at once.
 */
package com.jalrolor.app.bx.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.HandlerManager;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.bjnote.mylife.MyLifeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

/**
 * Single manager that holds the caches, the token map and the default bitmaps; getInstance hands
 * out the one instance.
 */
public class PhotoManager {
    /**
     * Created when the class loads; init must still be called with a Context before the
     * placeholders and size are set.
     */
    private static PhotoManager instance = new PhotoManager();
    private Context context;
    private Resources resources;
    /**
     * Holds 140 only until init replaces it with the barcode_image_view_size dimension in pixels.
     */
    private static float imageViewSize = 140;
    /**
     * Per-instance copy of the size; the singleton is built at class load, so it starts at 140 and
     * init updates it.
     */
    private float viewSize = imageViewSize;

    /**
     * Public so callers can reuse the default avatar; it stays null until init decodes it.
     */
    public static Bitmap defaultAvatar;

    /**
     * Placeholders decoded once in init and returned by getDefaultBitmapForType; each is null if
     * init was never called.
     */
    private static Bitmap remoteImageDefault, remoteImageLargeDefault,homeDeviceAvatorDefault, shopImageDefault;
    
    /**
     * Selects where a photo is stored on disk, which URL it is fetched from and which placeholder
     * is shown. toString gives the label sent as EXTRA_TYPE; ADS and PinpaiImage share the same
     * label, so listeners cannot tell them apart by it.
     */
    public static enum PhotoType {
      FaPiao("FaPiao"),
      ShopImage("ShopImage"),
      MemberCardImage("MemberCardImage"),
      HOME_DEVICE_AVATOR("HomeDeviceAvatorType"),
      PinpaiImage("PinpaiImage"),
      IMAGE("IMAGE"),
      IMAGELG("IMAGELG"),
      ADS("PinpaiImage");
      private String value;
      PhotoType(String v) {
          value = v;
      }
      public String toString() {
          return value;
      }
    }

    /**
     * Another drawable type that getAsyncTask accepts as carrying a task reference.
     */
    class TaskColorDrawable extends ColorDrawable {
        private WeakReference<PhotoAsyncTask> taskRef;

        public PhotoAsyncTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Finds the task currently bound to a view through the view's drawable. Returns null for a
     * null view, a view without a drawable, or a view showing a plain bitmap set by
     * setImageBitmap, which is how a finished or cached load unbinds the task.
     */
    public static PhotoAsyncTask getAsyncTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof TaskColorDrawable) {
                TaskColorDrawable avatorDrawable = (TaskColorDrawable) drawable;
                return avatorDrawable.getTask();
            } else if (drawable instanceof PhotoBitmapDrawable) {
                PhotoBitmapDrawable avatorDrawable = (PhotoBitmapDrawable) drawable;
                return avatorDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Placeholder shown while a task runs: it draws the type's default bitmap and holds only a
     * weak link to its task, so the view holding it does not keep the task reachable.
     */
    class PhotoBitmapDrawable extends BitmapDrawable {
        private final WeakReference<PhotoAsyncTask> taskRef;
        private PhotoType photoType;

        public PhotoBitmapDrawable(PhotoAsyncTask avatorAsyncTask, PhotoType photoType) {
            // Calls the outer manager's getDefaultBitmapForType, so the placeholder depends on
            // init having decoded the defaults.
            super(getDefaultBitmapForType(photoType));
            taskRef = new WeakReference<PhotoAsyncTask>(avatorAsyncTask);
            this.photoType = photoType;
        }

        public PhotoAsyncTask getTask() {
            return taskRef.get();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
        }
    }

    /**
     * Shared life cycle of a load: registration under a token at construction, serialisation per
     * photoId in doInBackground, and cleanup of the token list and the downloading-id set on
     * completion or cancellation.
     */
    abstract class PhotoAsyncTask extends BaseAsyncTask<Void, Void, Bitmap> {
        protected WeakReference<ImageView> imageViewRef;
        protected String token;
        protected String photoId;
        protected PhotoType photoType;
        private boolean showStatus = false;
        /**
         * True only when this task itself added photoId to downloadingPhotoIds, so a cancellation
         * never removes an id that another task holds.
         */
        private boolean claimed = false;
        public PhotoAsyncTask(ImageView imageView, String token, String photoId, PhotoType photoType, boolean showStatus) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.photoId = photoId;
            this.token = token;
            this.photoType = photoType;
            // Registers before execute is called, so cancel(token) can reach the task even while
            // it is still queued.
            addTask(this.token, this);
            this.showStatus = showStatus;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                synchronized (downloadingPhotoIds) {
                    while (!isCancelled() && downloadingPhotoIds.contains(photoId)) {
                        Logger.logDebug(TAG, "other task is running with the same photoID=" + photoId + ", so just wait.......");
                        // wait releases the set's monitor; a finishing or cancelled task's
                        // notifyAll wakes every waiter, and the while loop re-checks because only
                        // one waiter can claim the id.
                        downloadingPhotoIds.wait();
                    }
                    Logger.logDebug(TAG, "current task add into DownloadingMap for photoID=" + photoId);
                    // The id is claimed when free, even when the loop ended through cancellation;
                    // onCancelled2 then removes it, so the set does not keep it.
                    claimed = downloadingPhotoIds.add(photoId);
                }
            } catch (InterruptedException e) {
                Logger.logDebug(TAG, "current task is Interrupted for photoID=" + photoId);
                e.printStackTrace();
                // An interrupted wait reports failure and returns without claiming the id.
                sendStatus(false, e.getMessage());
                return null;
            }
            if (isCancelled()) {
                Logger.logDebug(TAG, "current task is canceled with the photoID=" + photoId);
                return null;
            }
            return null;
        }

        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
            sendStatus(false, "onCancelled()");
            removeTask(token, this);
            synchronized (downloadingPhotoIds) {
                if (claimed && downloadingPhotoIds.contains(photoId)) {
                    boolean removed = downloadingPhotoIds.remove(photoId);
                    Logger.logDebug(TAG,
                            "Task finish by canceled [in onCancelled()] for photoID=" + photoId + ", remove PhotoId from mDownloadingMap, removed="
                                    + removed);
                }
                downloadingPhotoIds.notifyAll();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                if (imageViewRef != null) {
                    ImageView imageView = imageViewRef.get();
                    if (this == getAsyncTask(imageView)) {
                        if (imageView != null) {
                            Logger.logDebugChecked(TAG, "setImageBitmap for photoId " + photoId);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
                // Success is reported only when a bitmap was produced, whether or not the view was
                // updated.
                sendStatus(true, "");
            }
                // Also runs for a null bitmap: cacheBitmap then removes any cached entry for this
                // id, so a failed load leaves no older bitmap cached under it.
                cacheBitmap(photoId, photoType, bitmap);
            removeTask(token, this);
            // Unlike onTaskCancelled, this removes the id without checking claimed; notifyAll lets
            // the next task waiting on the same id proceed.
            synchronized (downloadingPhotoIds) {
                if (downloadingPhotoIds.contains(photoId)) {
                    boolean removed = downloadingPhotoIds.remove(photoId);
                    Logger.logDebug(TAG, "Task finished for photoID=" + photoId + ", remove PhotoId from mDownloadingMap, removed=" + removed);
                }
                downloadingPhotoIds.notifyAll();
            }
        }
        
        /**
         * Posts a bundle with status, message, photo id and type label to HandlerManager
         * listeners, but only for tasks created with showStatus true.
         */
        protected void sendStatus(boolean status, String message) {
        	if(showStatus) {
        		Bundle bundle = new Bundle();
        		bundle.putBoolean("status", status);
        		bundle.putString("message", message);
        		bundle.putString(PhotoManager.EXTRA_PHOTOID, photoId);
        		bundle.putString(PhotoManager.EXTRA_TYPE, photoType.toString());
        		HandlerManager.getInstance().notifyListeners(bundle);
        	}
        }
    }

    /**
     * Loads a photo from its disk file or, failing that, from supplied bytes; it never uses the
     * network, so with neither source it returns null.
     */
    class LoadLocalPhotoTask extends PhotoAsyncTask {
        private byte[] imageData;

        public LoadLocalPhotoTask(ImageView ImageView, String token, String photoId, PhotoType photoType, byte[] imageData, boolean showStatus) {
          super(ImageView, token, photoId, photoType, showStatus);
            this.imageData = imageData;
        }
        
        private File getCacheFile() {
            return getFileToSave(photoType, photoId);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            super.doInBackground(params);
            final File imageFile = getCacheFile();
            Bitmap bitmap = null;
            // getFileToSave yields null only when a storage helper returns null; the task then
            // returns null without trying the bytes.
            if (imageFile == null) {
                Log.e(TAG, "error, LoadLocalPhotoAsyncTask call getFileToSave() which returns null for " + photoType.toString());
            } else {

                Logger.logDebugChecked(TAG, "step 2 try to get avator from cached file " + imageFile.getAbsolutePath());
                bitmap = loadBitmapFromFile(imageFile, photoType);

                if (bitmap == null && imageData != null) {
                    Logger.logDebugChecked(TAG, "step 3 try to get avator from supplied byte array");
                    // Decodes the bytes and writes them to imageFile as PNG, so the next load of
                    // this id is served by the file step.
                    bitmap = decodeAndCacheBitmap(imageFile, imageData, photoType);
                } else if(imageData == null) {
                    Logger.logDebugChecked(TAG, "skip step 3 that try to get avator from supplied null byte array");
                }
                // A cancelled task frees its bitmap memory at once and returns null, so nothing
                // from a superseded request reaches the view.
                if (isCancelled()) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        Logger.logDebugChecked(TAG, "bitmap.recycle() in bg1 for id " + photoId);
                    }
                    bitmap = null;
                }
            }
            return bitmap;
        }

    }

    /**
     * Like LoadLocalPhotoTask, but on a miss in both file and bytes it downloads from the URL
     * given by getCacheKeyForType into the cache file and decodes that file.
     */
    class LoadPhotoTask extends  PhotoAsyncTask {
        private byte[] imageData;
        private String photoUrl = null;
        public LoadPhotoTask(ImageView ImageView, String token, String photoId, PhotoType what, byte[] imageData, boolean showStatus) {
          super(ImageView, token, photoId, what, showStatus);
            this.imageData = imageData;
        }
        
        private File getCacheFile() {
            return getFileToSave(photoType, photoId);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            super.doInBackground(params);
            final File cachedBitmapFile = getCacheFile();
            Bitmap bitmap = null;

            if (cachedBitmapFile == null) {
                Log.e(TAG, "error, LoadPhotoAsyncTask call getFileToSave() which returns null for PhotoId=" + photoId + ", TaskType=" + photoType.toString());
                // Unlike the local task, this failure is reported to listeners.
                sendStatus(false, "Can't access cachedBitmapFile for photoid="+photoId);
            } else {
                Logger.logDebug(TAG, "current task enter downloading progress for photoID=" + photoId);
                Logger.logDebugChecked(TAG, "step 2 try to get avator from cached file " + cachedBitmapFile.getAbsolutePath());
                bitmap = loadBitmapFromFile(cachedBitmapFile, photoType);
                if (bitmap == null && imageData != null) {
                    Logger.logDebugChecked(TAG, "step 3 try to get avator from supplied byte array");
                    bitmap = decodeAndCacheBitmap(cachedBitmapFile, imageData, photoType);
                } else if(imageData == null){
                    Logger.logDebugChecked(TAG, "skip step 3 that try to get avator from supplied null byte array");
                }

                // Checked before the network step so a cancelled task does not start a download.
                if (isCancelled()) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        Logger.logDebugChecked(TAG, "bitmap.recycle() in bg1 for id " + photoId);
                    }
                    return null;
                } else {
                    if (bitmap == null) {
                        boolean isOk = true;
                        String path = getPhotoUrl();
                        InputStream is = null;

                        try {
                            Logger.logDebugChecked(TAG, "step 4 download bitmap");
                          HttpResponse response = StreamUtils.getHttpResponse(path, MyApplication.getInstance().getRequestParams());
                            // A 404 is reported with a dedicated message and ends the task; the
                            // finally block still runs, with the stream still null.
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                                isOk = false;
                                Logger.logDebugChecked(TAG, "download bitmap failed, can't find image on server-side for photoid "+photoId);
                                sendStatus(isOk, MyApplication.getInstance().getString(R.string.msg_no_existed_photo_in_service));
                                return null;
                            }
                            is = response.getEntity().getContent();
                            if (is != null) {
                                Logger.logDebugChecked(TAG, "step 5 create the mm.p file using bitmap");
                                // The body goes to disk first and is then decoded from the file,
                                // so later loads reuse it through the file step.
                                if (writeStreamToFile(is, cachedBitmapFile)) {
                                    Logger.logDebugChecked(TAG, "step 6 try to get avator from cached mm.p file");
                                    bitmap = loadBitmapFromFile(cachedBitmapFile, photoType);
                                } else {
                                    // A failed write may leave a partial file; deleting it keeps
                                    // the file step from decoding it next time.
                                    cachedBitmapFile.delete();
                                    isOk = false;
                                    sendStatus(isOk, MyApplication.getInstance().getNetworkErrorMessage());
                                }
                            }
                        } catch (ClientProtocolException e) {
                            isOk = false;
                            e.printStackTrace();
                            sendStatus(isOk, e.getMessage());
                        } catch (IOException e) {
                            isOk = false;
                            e.printStackTrace();
                            sendStatus(isOk, MyApplication.getInstance().getNetworkErrorMessage());
                        } finally {
                            Logger.logDebugChecked(TAG, "finally() for path=" + path + ", is=" + is + ", bitmap=" + bitmap);
                            StreamUtils.closeQuietly(is);
                        }
                    }
                    // Checked again because cancellation can arrive during the download; the
                    // downloaded file stays on disk for the next request.
                    if (isCancelled()) {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                            Logger.logDebugChecked(TAG, "bitmap.recycle() in bg2 for id " + photoId);
                        }
                    }
                }
            }
            return bitmap;
        }

        /**
         * Builds the download URL from type and id on first use and keeps it for the life of the
         * task.
         */
        private String getPhotoUrl() {
            if(photoUrl == null) {
                photoUrl = getCacheKeyForType(photoType, photoId);
            }
            return photoUrl;
        }

    }

    /**
     * The placeholder is set before execute, so getAsyncTask on this view finds the task both for
     * a later cancelUnfinishedTask and for the identity check in onPostExecute. A null view still
     * gets a task, which fills the disk and memory caches without showing anything.
     */
    private void startDownloadTask(String token, ImageView imageView, String photoId, PhotoType photoType, byte[] imageData, boolean showStatus) {
        Logger.logDebugChecked(TAG, "step 1 set default bitmap");
        final PhotoAsyncTask task = new LoadPhotoTask(imageView, token, photoId, photoType, imageData, showStatus);
        final PhotoBitmapDrawable downloadedDrawable = new PhotoBitmapDrawable(task, photoType);
        if (imageView != null) {
            imageView.setImageDrawable(downloadedDrawable);
        }
        task.execute();
    }

    /**
     * Same ordering as startDownloadTask, with a task that reads only the disk file and supplied
     * bytes.
     */
    private void startLocalLoadTask(String token,  ImageView imageView, String photoId, PhotoType photoType, byte[] imageData, boolean showStatus) {
        Logger.logDebugChecked(TAG, "step 1 set default bitmap");
        final PhotoAsyncTask task = new LoadLocalPhotoTask(imageView, token, photoId, photoType, imageData, showStatus);
        final PhotoBitmapDrawable downloadedDrawable = new PhotoBitmapDrawable(task, photoType);
        if (imageView != null) {
            imageView.setImageDrawable(downloadedDrawable);
        }
        task.execute();
    }

	//当前正在下载中的图片的photoId集合
    private static HashSet<String> downloadingPhotoIds = new HashSet<String>();

    /**
     * Soft references let the VM reclaim these bitmaps under memory pressure;
     * getFromSecondLevelCache drops entries whose referent was cleared.
     */
    ConcurrentHashMap<String, SoftReference<Bitmap>> secondLevelCache;

    /**
     * 记录某个token下任务的集合
     */
    private LinkedHashMap<String, LinkedList<PhotoAsyncTask>> taskTokenMap;

    /**
     * 记录photoId对应bitmap的缓存, 不一定某个photoId下的图片都会记录下来, 因为有些图片只是在某个界面显示了一次而已
     * 存储位置什么的不用关心
     */
    private HashMap<String, Bitmap> hardBitmapCache;
	/**
	 * Fallback placeholder for types without their own default, and the value of getEmptyBitmap.
	 */
	private static Bitmap defaultBitmap;
    /**
     * FaPiao placeholder, decoded by init from the camera icon.
     */
    private static Bitmap cameraBitmap;
	
    /**
     * Private so the eagerly created instance is the only one; both maps are built with capacity
     * 20 and load factor 0.75 and receive this manager.
     */
    private PhotoManager() {
        super();
        taskTokenMap = new TaskTokenMap(this, 20, 0.75f, true);
        secondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
        hardBitmapCache = new LruBitmapCache(this, 20, 0.75f, true);
    }

    public static PhotoManager getInstance() {
        return instance;
    }

    /**
     * Returns the bitmap while its soft reference is still set; a cleared reference is removed
     * from the map and null is returned.
     */
    private Bitmap getFromSecondLevelCache(String key) {
        Bitmap bitmap;
        final SoftReference<Bitmap> bitmapReference = secondLevelCache.get(key);
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                // Remove broken reference from second level cache
                secondLevelCache.remove(key);
            }
        }
        return null;
    }

    /**
     * Logs the bitmap size and hands back the same bitmap; the switch takes no action for any
     * type.
     */
    Bitmap logBitmap(Bitmap bitmap, PhotoType photoType) {
        if (bitmap == null) {
            return null;
        }
        Logger.logDebugChecked(TAG, "srcBitmap getWidth " + bitmap.getWidth() + " getHeight " + bitmap.getHeight());
        switch (photoType) {
        case FaPiao:
        case ShopImage:
        }
        return bitmap;
    }

    /**
     * MemberCardImage, PinpaiImage and ADS fall to defaultBitmap; the type-specific placeholders
     * are null until init decodes them.
     */
    public Bitmap getDefaultBitmapForType(PhotoType photoType) {
        switch (photoType) {
        case HOME_DEVICE_AVATOR:
            return homeDeviceAvatorDefault;
        case FaPiao:
            return cameraBitmap;
        case ShopImage:
            return shopImageDefault;
        case IMAGE:
            return remoteImageDefault;
        case IMAGELG:
            return remoteImageLargeDefault;
        default:
            return defaultBitmap;
        }
    }

    /**
     * Returns null when the file is missing or decoding runs out of memory, so callers fall
     * through to the next source.
     */
    public Bitmap loadBitmapFromFile(File bitmapFile, PhotoType photoType) {
        Bitmap bitmap = null;
        if (bitmapFile.exists()) {
            try {
                bitmap = BitmapUtils.decodeFile(bitmapFile);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * A null byte array or a decoding failure gives null; the decoded bitmap is returned even if
     * saving fails, including when an OutOfMemoryError hits during saving.
     */
    public Bitmap decodeAndCacheBitmap(File imageFile, byte[] imageData, PhotoType photoType) {
        Bitmap bitmap = null;
        try {
            if (imageData != null) {
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                // try to create cached mm.p pic file
                if (bitmap != null) {
                    saveBitmap(imageFile, bitmap);
                }

                bitmap = logBitmap(bitmap, photoType);
            }
        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Get bitmap for this photoId from this PhotoManager
     *
     * @param photoId
     * @param photoType
     * @return Null if notfound
     */
    public Bitmap getBitmapFromCache(String photoId, PhotoType photoType) {
        if (photoId == null)
            return null;
        // Checks the hard cache, then the soft cache, promoting a soft hit into the hard cache;
        // locking on hardBitmapCache serialises this with cacheBitmap's puts.
        synchronized (hardBitmapCache) {
            Bitmap bitmap = hardBitmapCache.get(getCacheKey(photoId, photoType));
            if (bitmap != null) {
                // 重新放入, 更新其在LRU中的位置
                hardBitmapCache.remove(photoId);
                if (bitmap != null) {
                    hardBitmapCache.put(photoId, bitmap);
                    Logger.logDebugChecked(TAG, "get bitmap from HardBitmapCache for photoId " + photoId);
                    return bitmap;
                }
            }

            // Reached only on a hard-cache miss.
            bitmap = getFromSecondLevelCache(photoId);
            if (bitmap != null) {
                hardBitmapCache.put(photoId, bitmap);
                Logger.logDebugChecked(TAG, "get bitmap from getFromSecondLevelCache for photoId " + photoId);
            } else {
                bitmap = null;
            }
            return bitmap;
        }
    }

    /**
     * Views keep their own bitmap references, so photos already on screen stay drawn; only later
     * lookups miss.
     */
    public void clearCache() {
        hardBitmapCache.clear();
        secondLevelCache.clear();
    }

    /**
     * Only the first call takes effect, since context is then set; later calls keep the first
     * context. It must run before any display call so the placeholders and viewSize are set.
     */
    public void init(Context c) {
        if(context == null) {
            this.context = c;
            this.resources = context.getResources();
            // getDimension returns pixels for the current display, replacing the 140 fallback.
            imageViewSize = this.context.getResources().getDimension(R.dimen.barcode_image_view_size);
            viewSize = imageViewSize;

            homeDeviceAvatorDefault = BitmapFactory.decodeResource(resources, R.drawable.ky_default);
            cameraBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_camera);
            defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.baoxiuka_avator_default);
            shopImageDefault = BitmapFactory.decodeResource(resources, R.drawable.default_shop_avator);
            remoteImageDefault = BitmapFactory.decodeResource(resources, R.drawable.x_defual_remote_img);
            remoteImageLargeDefault = BitmapFactory.decodeResource(resources, R.drawable.x_defual_remote_img_lg);
        }
    }

    /**
     * Shortcut with showStatus false, so only a cache hit notifies listeners.
     */
    public void displayPhoto(String token, ImageView imageView, String photoId, byte[] imageData, PhotoType photoType) {
        displayPhotoOrDownload(token, imageView, photoId, imageData, photoType, false);
    }
    
    /**
     * Example: the view shows a placeholder for id A and id B arrives; the A task is cancelled,
     * then B is served from cache or downloaded. If B arrives again while its task is still bound
     * to the view, nothing happens. A cache hit with a null view still starts a download, because
     * a hit needs both a bitmap and a view.
     */
    public void displayPhotoOrDownload(String token, ImageView imageView, String photoId, byte[] imageData, PhotoType photoType, boolean showStatus) {
        if (cancelUnfinishedTask(photoId, imageView)) {
        	Bitmap bitmap = getBitmapFromCache(photoId, photoType);
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                // A cache hit notifies listeners regardless of showStatus, using the same bundle
                // keys as sendStatus.
                Bundle bundle = new Bundle();
                bundle.putBoolean("status", true);
                bundle.putString("message", "get Bitmap fromcache");
                bundle.putString(EXTRA_PHOTOID, photoId);
                bundle.putString(EXTRA_TYPE, photoType.toString());
                HandlerManager.getInstance().notifyListeners(bundle);
            } else {
                startDownloadTask(token, imageView, photoId, photoType, imageData, showStatus);
            }
        }
    }

    /**
     * Does nothing for an unknown token; removal is by task identity, and a miss is only logged.
     */
    void removeTask(String token, PhotoAsyncTask task) {
        if (taskTokenMap.containsKey(token)) {
            LinkedList<PhotoAsyncTask> tasks = taskTokenMap.get(token);
            if (tasks.remove(task)) {
                Logger.logDebugChecked(TAG, "Ok:remove a task with token " + token + " id is " + task.photoId);
            } else {
                Logger.logDebugChecked(TAG, "Failed:remove a task with token " + token + " id is " + task.photoId);
            }
        }
    }

    /**
     * The key from getCacheKey equals photoId for every type. An OutOfMemoryError while inserting
     * clears both caches instead of failing the load, and a null bitmap removes the entry.
     */
    public void cacheBitmap(String photoId, PhotoType photoType, Bitmap bitmap) {
        photoId = getCacheKey(photoId, photoType);
        if (bitmap != null) {
            synchronized (hardBitmapCache) {
                try {

                    hardBitmapCache.put(photoId, bitmap);
                    Logger.logDebugChecked(TAG, "final step add bitmap to BitmapCache for photoId " + photoId);
                } catch (OutOfMemoryError e) {
                    // 清除所有缓存
                    clearCache();
                }
            }
        } else {
            hardBitmapCache.remove(photoId);
            Logger.logDebugChecked(TAG, " remove bitmap from BitmapCache for photoId " + photoId);
        }
    }
    
    /**
     * Removes by the raw photoId, which matches the keys cacheBitmap uses; returns true whether or
     * not an entry existed.
     */
    public boolean removeFromCache(String photoId) {
    	hardBitmapCache.remove(photoId);
    	return true;
    }

    public Bitmap getEmptyBitmap() {
        return defaultBitmap;
    }

    /**
     * Reusing a token cancels and clears its tasks but keeps the key, so a screen can restart its
     * loads under the same token.
     */
    public void createTaskToken(String token) {
        if (taskTokenMap.containsKey(token)) {
            // 如果已经存在当前的token,就先取消当前的操作
            cancel(token);
        } else {
            taskTokenMap.put(token, new LinkedList<PhotoAsyncTask>());
        }
    }


    public void displayLocalPhoto(String token, ImageView imageView, String filePath, byte[] imageData, PhotoType photoType) {
        displayLocalPhotoOrLoad(token, imageView, filePath, imageData, photoType, false);
    }
    /**
     * Same flow as displayPhotoOrDownload, with the file path serving as photo id, cache key and
     * serialisation key.
     */
    public void displayLocalPhotoOrLoad(String token, ImageView imageView, String filePath, byte[] imageData, PhotoType photoType, boolean showStatus) {
        if (cancelUnfinishedTask(filePath, imageView)) {
        	Bitmap bitmap = getBitmapFromCache(filePath, photoType);
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                Bundle bundle = new Bundle();
                bundle.putBoolean("status", true);
                bundle.putString("message", "get Bitmap fromcache");
                bundle.putString(EXTRA_PHOTOID, filePath);
                bundle.putString(EXTRA_TYPE, photoType.toString());
                HandlerManager.getInstance().notifyListeners(bundle);
            } else {
                startLocalLoadTask(token, imageView, filePath, photoType, imageData, showStatus);
            }
        }
    }

    /**
     * Creates the list for an unknown token and retries once; the recursive call then finds the
     * key and adds the task.
     */
    void addTask(String token, PhotoAsyncTask task) {
        if (taskTokenMap.containsKey(token)) {
            LinkedList<PhotoAsyncTask> tasks = taskTokenMap.get(token);
            if (tasks.add(task)) {
                Logger.logDebugChecked(TAG, "Ok:add a task with token " + token + " id is " + task.photoId);
            } else {
                Logger.logDebugChecked(TAG, "Failed:add a task with token " + token + " id is " + task.photoId);
            }
        } else {
            Logger.logDebugChecked(TAG, "add a new token " + token + " in mAsyncTaskTokenMap ");
            taskTokenMap.put(token, new LinkedList<PhotoAsyncTask>());
            addTask(token, task);
        }

    }

    /**
     * Asks the token's tasks to cancel before the list is dropped, since afterwards nothing here
     * can reach them.
     */
    public void removeToken(String token) {
        if (taskTokenMap.containsKey(token)) {
            cancel(token);
            taskTokenMap.remove(token);
        }
    }

    // 取消力当前正在进行的操作
    void cancel(String token) {
        // Each task is asked to cancel first; the list is cleared only after the loop, so the
        // iteration never modifies it.
        Logger.logDebugChecked(TAG, "cancel():cancel all tasks with token " + token);
        if (taskTokenMap.containsKey(token)) {
            LinkedList<PhotoAsyncTask> tasks = taskTokenMap.get(token);
            for (PhotoAsyncTask task : tasks) {
                Logger.logDebugChecked(TAG, "cancel():cancel task with no is " + task.photoId);
                task.cancel(true);
            }
            int size = tasks.size();
            if (size > 0) {
                tasks.clear();
                Logger.logDebugChecked(TAG, "cancel():has canceled " + size + " task");
            } else {
                Logger.logDebugChecked(TAG, "cancel():has no tasks to cancel for token " + token);
            }
        }
    }

    /**
     * Returns true when the caller should go on loading photoId into the view: either no task is
     * bound, or a task for another id is bound and gets cancelled. Returns false when the bound
     * task already loads this id. photoId must be non-null whenever a task is bound, because
     * equals is called on it.
     */
    public static boolean cancelUnfinishedTask(String photoId, ImageView imageView) {
        boolean isValidate = true;
        PhotoAsyncTask bitmapAsyncTask = getAsyncTask(imageView);
        if (bitmapAsyncTask != null) {
            String currentId = bitmapAsyncTask.photoId;
            if (!photoId.equals(currentId)) {
                // 终止旧的操作，开始新的操作
                Logger.logDebugChecked(TAG, "cancel existed unfinished AvatorAsyncTask for photoId " + photoId);
                bitmapAsyncTask.cancel(true);
            } else {
                // already existed a task for photoId
                isValidate = false;
            }

        }
        return isValidate;
    }

    
	/**
	 * Maps a type and id to the disk file used as the persistent cache; every type has a branch,
	 * so null comes only from the storage helpers.
	 */
	public static File getFileToSave(PhotoType photoType, String photoId) {
		File file = null;
		switch (photoType) {
		case ShopImage:
			file = MyLifeUtils.getImageFile(MyLifeUtils.getShopImageName(photoId));
			break;
    case IMAGELG:
    case IMAGE:
      // IMAGE and IMAGELG ids have the url|path form that joinCacheKey builds; the second part is
      // the file path, and an id without '|' throws ArrayIndexOutOfBoundsException here.
      final String[] photoInfo = photoId.split("\\|");
      file = new File(photoInfo[1]);
			break;
		case FaPiao:
			file = MyApplication.getInstance().getProductImageFile(AppConstants.getFaPiaoFileName(photoId));
			break;
		case MemberCardImage:
			file = MyLifeUtils.getImageFile(MyLifeUtils.getMemberCardImageName(photoId));
			break;
		case HOME_DEVICE_AVATOR:
			file = MyApplication.getInstance().getProductFile(photoId);
			break;
		case PinpaiImage: {
			// Uses the last path segment without its extension: 'dir/brand/logo.png' gives 'logo'.
			// For 'logo.png', lastIndexOf('/') is -1, so the id's hashCode string is used instead.
			final int beginPos = photoId.lastIndexOf("/");
			final int endPos = photoId.lastIndexOf(".");
			String name;
			if (beginPos > 0 && endPos > 0 && beginPos < endPos) {
				name = photoId.substring(beginPos + 1, endPos);
			} else {
				name = String.valueOf(photoId.hashCode());
			}
			file = MyApplication.getInstance().getBrandFile(name);
			break;
		}
		// Same naming rule as PinpaiImage, but the file is requested from getStorageFile under
		// "cache" with an .ads suffix.
		case ADS: {
			final int beginPos = photoId.lastIndexOf("/");
			final int endPos = photoId.lastIndexOf(".");
			String name;
			if (beginPos > 0 && endPos > 0 && beginPos < endPos) {
				name = photoId.substring(beginPos + 1, endPos);
			} else {
				name = String.valueOf(photoId.hashCode());
			}
			file = MyApplication.getInstance().getStorageFile("cache", name+".ads");
			break;
		}
		}
		return file;
	}

	/**
	 * Derives a short id from a URL's last segment without its extension: 'h/x/abc.jpg' gives
	 * 'abc'. For 'h.com/abc' the last dot comes before the last slash, so the passed photoId is
	 * returned, and the URL's hashCode string is used only when that is null.
	 */
	public static String getPhotoId(String url, String photoId) {
		final int beginParamPos = url.lastIndexOf("/");
		final int endParamPos = url.lastIndexOf(".");
		if (beginParamPos > 0 && endParamPos > 0 && beginParamPos < endParamPos) {
			photoId = url.substring(beginParamPos + 1, endParamPos);
		} else if (photoId == null) {
			photoId = String.valueOf(url.hashCode());
		}
		return photoId;
	}
	
	/**
	 * Returns the URL LoadPhotoTask downloads from: the id itself for shop, member card, brand and
	 * ad images, the first part of a url|path id, or a URL built by ApiUrls for FaPiao and device
	 * avatars.
	 */
	public static String getCacheKeyForType(PhotoType photoType, String photoId) {
        String photoUrl = null;
      switch (photoType) {
          case ShopImage:
          case MemberCardImage:
          case PinpaiImage:
          case ADS:
            photoUrl = photoId;
            break;
          case IMAGE:
          case IMAGELG:
            final String[] items = photoId.split("\\|");
            // 第一个为照片链接
            photoUrl = items[0];
            break;
          case FaPiao:
            photoUrl = ApiUrls.getFaPiaoUrl(photoId);
            break;
			  case HOME_DEVICE_AVATOR:
			    photoUrl = ApiUrls.getHomeDeviceAvatorUrl(photoId);
			    break;
        }
        return photoUrl;
	}
	
	/**
	 * Copies in 4096-byte chunks and returns true only after the whole stream is written and
	 * flushed; the input stream stays open for the caller, and a partial file may remain on
	 * failure.
	 */
	public static boolean writeStreamToFile(InputStream is, File desFile)  {
        FileOutputStream os = null;
        boolean result = false;
		try {
			byte[] buffer = new byte[4096];
			int len = 0;
			os = new FileOutputStream(desFile);
			len = is.read(buffer);
			while (len != -1) {
			    os.write(buffer, 0, len);
			    len = is.read(buffer);
			}
			os.flush();
			result = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(os);
	}
		return result;
	}
	
	/**
	 * Every type falls to the default branch, so the key is returned unchanged and cache keys
	 * equal photo ids.
	 */
	private static String getCacheKey(String key, PhotoType photoType) {
		switch (photoType) {
		default:
			break;
		}
		return key;
	}

	/**
	 * Builds the "src|cacheKey" form that getFileToSave and getCacheKeyForType split on '|'.
	 * Neither part may contain '|' itself.
	 */
	public static String joinCacheKey(String src, String cacheKey) {
		// Example: src 'h/p.jpg' and cacheKey 'd/p.jpg' give 'h/p.jpg|d/p.jpg'; getCacheKeyForType
		// then takes 'h/p.jpg' as the URL and getFileToSave takes 'd/p.jpg' as the file.
		StringBuilder sb = new StringBuilder(src);
		sb.append("|").append(cacheKey);
		return sb.toString();
	}

	/**
	 * Log tag; EXTRA_PHOTOID and EXTRA_TYPE are the bundle keys from which listeners read the
	 * photo id and type label.
	 */
	public static final String TAG = "PhotoManagerUtils";
	public static final String EXTRA_PHOTOID = "extra_photoid";
	public static final String EXTRA_TYPE = "extra_type";

    /**
     * Deletes any old file first, then writes a PNG, which is lossless so the quality 100 has no
     * effect. Returns compress's result, or false when the file cannot be opened.
     */
    public static boolean saveBitmap(File desFile, Bitmap bitmap) {
        if (desFile.exists()) {
            desFile.delete();
        }
        boolean result = false;
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(desFile);
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(os);
        }
        return result;
    }
}
