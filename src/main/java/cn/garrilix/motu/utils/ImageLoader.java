/*
 * Loads local image files into ImageViews in the background, using a memory cache and a disk cache
 * from CacheUtils keyed by path plus an input id. displayImage answers from the memory cache when
 * it can. Otherwise it puts a placeholder RecyclingDrawable holding a new LoadTask into the view,
 * runs the task on a pool and cancels the task the view held before. The task tries the disk cache
 * and then decodes a down-sampled, EXIF-rotated bitmap. Back on the main thread it shows the
 * result only if the view still holds that task, and a shared callback fires on the first image
 * shown after it was set.
 */
package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.utils.image.cache.CacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    /**
     * Built once from the application context, so it never holds an activity.
     */
    private static ImageLoader instance = null;

    /**
     * From Honeycomb on, tasks run on the private pool, and before that on AsyncTask's default
     * executor.
     */
    private static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // 对于Executor的初始化代码进行线程同步
    private final Object executorLock = new Object();
    // 对于缓存的初始化代码进行线程同步
    private final Object cacheLock = new Object();
    // 对于ImageLoader的创建进行线程同步
    private static Object instanceLock = new Object();

    private Context mContext;

    /**
     * Stays null before Honeycomb, where only the AsyncTask paths are used.
     */
    private Executor mExecutor;
    /**
     * Kept so that cancelTask can pull a task that has not started yet out of the queue.
     */
    private BlockingQueue<Runnable> taskQueue;

    private CacheUtils.CacheConfig cacheConfig;
    private CacheUtils cache;

    public interface Callback {
        void onImageLoaded();
    }

    /**
     * Holds one callback at a time; setCallback replaces it and arms it again.
     */
    private Callback callback;
    /**
     * Makes the callback fire once per setCallback or release, however many images arrive.
     */
    private boolean callbackInvoked;

    private ImageLoader(Context context) {
        mContext = context;

        // 初始化线程池，保证只进行一次初始化操作
        if (hasHoneycomb && mExecutor == null) {
            synchronized (executorLock) {
                if (mExecutor == null) {
                    // One core is left free when there are several: 8 cores give 7 threads, and 1
                    // core gives 1. Core and maximum sizes are equal and the queue is unbounded,
                    // so the pool never grows past that count.
                    int cores = Runtime.getRuntime().availableProcessors();
                    if (cores > 1) {
                        cores = cores - 1;
                    }
                    taskQueue = new LinkedBlockingQueue<Runnable>();
                    mExecutor = new ThreadPoolExecutor(cores, cores, 1, TimeUnit.SECONDS, taskQueue);
                }
            }
        }

        // 初始化缓存，保证只进行一次初始化操作
        if (cache == null) {
            synchronized (cacheLock) {
                if (cache == null) {
                    // 创建相关配置
                    cacheConfig = new CacheUtils.CacheConfig(context, "");
                    // The disk cache is initialised off the calling thread, so the constructor
                    // returns before that work is done.
                    cache = CacheUtils.getInstance(null, cacheConfig);
                    if (hasHoneycomb) { // Honeycomb以后用线程池操作
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                cache.initDiskCache();
                            }
                        });
                    } else { // 否则用AsyncTask
                        new AsyncTask<String, Integer, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                cache.initDiskCache();
                                return "";
                            }
                        }.execute("");
                    }
                }
            }
        }
    }

    /**
     * @return ImageLoader instance
     */
    public static ImageLoader getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                // Later calls return the first instance, whatever context they pass.
                instance = new ImageLoader(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * 设置图片加载回调
     *
     * @param callback 回调
     */
    public void setCallback(Callback callback) {
        // Resetting the flag lets the new callback fire on the next image shown.
        callbackInvoked = false;
        this.callback = callback;
    }

    /**
     * 缓存图片
     */
    private void cacheBitmap(String key, BitmapDrawable value) {
        // An entry already under the key is kept, not replaced.
        if (getCachedBitmap(key) == null) {
            cache.addBitmapToMemCache(key, value);
        }
    }

    /**
     * 从缓存中读取图片
     */
    private BitmapDrawable getCachedBitmap(String key) {
        return cache.getBitmapFromMemCache(key);
    }

    /**
     * 从ImageView中获取图片加载任务
     *
     * @return 加载任务
     */
    private static LoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Any other drawable, such as a finished image or a memory-cache hit, means the view
            // has no task running.
            if (drawable instanceof RecyclingDrawable) {
                final RecyclingDrawable recyclingDrawable = (RecyclingDrawable) drawable;
                return recyclingDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * 查看任务是否是给指定路径加载图片
     *
     * @param path 路径
     * @param task 需要查看的加载任务
     * @return true 如果指定参数路径和任务路径相同，否则false
     */
    private static boolean isTaskForPath(String path, LoadTask task) {
        boolean result = false;
        if (task != null) {
            final String taskPath = task.path;
            // Uses reference equality, so only the same String object counts as the same path, and
            // an equal but distinct string starts a new task.
            if (taskPath != null && taskPath == path) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 取消指定的加载任务
     *
     * @param task 加载任务
     */
    private void cancelTask(LoadTask task) {
        if (task != null) {
            // 如果当前执行的预加载任务出现在任务队列中，则将其移除
            if (hasHoneycomb && taskQueue.contains(task)) {
                // A queued task is removed so that it never starts, and a task that is already
                // running is stopped by cancelLoad.
                taskQueue.remove(task);
            }
            task.cancelLoad();
        }
    }

    /**
     * 释放资源,清除缓存
     */
    public void release() {
        // Clears the caches and drops the callback, while the pool and the instance remain, so
        // loading can go on afterwards.
        cache.clearCache();
        callbackInvoked = false;
        callback = null;
    }

    /**
     * 显示队列图片
     *
     * @param requestId 请求 Id
     * @param inputId   输入 Id
     */
    public void displayImage(String path, int requestId, long inputId,
                             ImageView imageView, int reqWidth, int reqHeight) {
        // 查询缓存
        BitmapDrawable value = getCachedBitmap(path + inputId);
        // The key joins path and inputId, so "/a.jpg" and 42 give "/a.jpg42". On a hit, a task
        // still running for this view will not show its result, because the view now holds a plain
        // drawable.
        if (value != null) {
            imageView.setImageDrawable(value);
        } else {
            // 判断当前ImageView上是否有正在执行的任务，如果有，则将其取消
            LoadTask oldTask = getBitmapTask(imageView);
            // If the view is already loading this same path object, no new task is started.
            if (!isTaskForPath(path, oldTask)) {
                LoadTask task = new LoadTask(imageView, reqWidth, reqHeight);
                Resources resources = mContext.getResources();
                RecyclingDrawable recyclingDrawable = new RecyclingDrawable(resources, task);
                // The placeholder is set before the old task is cancelled, so the view points at
                // the new task and the old one can no longer show its result.
                imageView.setImageDrawable(recyclingDrawable);
                // The ids travel as strings in the AsyncTask params, and loadBitmap parses
                // requestId back.
                String requestIdStr = String.valueOf(requestId);
                String inputIdStr = String.valueOf(inputId);
                if (hasHoneycomb) {
                    try {
                        task.executeOnExecutor(mExecutor, path, requestIdStr, inputIdStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Before Honeycomb a rejected task is dropped, and the view keeps the
                        // empty placeholder.
                        task.execute(path, requestIdStr, inputIdStr);
                    } catch (RejectedExecutionException e) {
                    }
                }
                cancelTask(oldTask);
            }
        }
    }

    /**
     * ImageLoader对于图片加载的具体实现类
     */
    private class LoadTask extends AsyncTask<String, Integer, BitmapDrawable> {

        private int reqWidth, reqHeight;
        private final WeakReference<ImageView> imageViewRef;
        private String path;
        private String cacheKey;
        private int requestId = -1;
        /**
         * Held during decoding so that cancelLoad on the main thread can call requestCancelDecode
         * on it.
         */
        private BitmapFactory.Options decodeOptions;
        /**
         * Written on the main thread and read by the worker between decode steps.
         */
        private volatile boolean cancelled = false;

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            // Runs on the worker thread, and onPostExecute hands the result to setImageResult on
            // the main thread.
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(BitmapDrawable value) {
            setImageResult(value);
        }

        /**
         * @param reqWidth  bitmap其中一边的长度
         * @param reqHeight bitmap另外一边的长度
         */
        public LoadTask(ImageView imageView, int reqWidth, int reqHeight) {
            imageViewRef = new WeakReference<>(imageView);
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }

        /**
         * 从指定路径或者缓存中获取图片，并对其规定大小依次显示
         *
         * @param params path,requestId,inputId
         * @return 图片，失败时为null
         */
        protected BitmapDrawable loadBitmap(String... params) {
            BitmapDrawable value = null;
            try {
                path = params[0];
                requestId = Integer.parseInt(params[1]);
                String inputId = params[2];
                // Same key form as in displayImage, kept in cacheKey so setImageResult can fill
                // the memory cache under it.
                String key = path + inputId;
                cacheKey = key;
                // 再次查询缓存
                Bitmap bitmap = cache.getBitmapFromDiskCache(key);
                if (bitmap != null) {
                    value = new BitmapDrawable(mContext.getResources(), bitmap);

                } else { // 重新获取图片
                    bitmap = decodeSampledBitmap(path, reqWidth, reqHeight);

                    if (bitmap != null) {
                        value = new BitmapDrawable(mContext.getResources(), bitmap);
                        // 新获取到的图片进行缓存
                        cache.addBitmapToCache(key, value);
                        cache.flush();
                    }
                }
            } catch (Exception e) {
                // Any failure, including a bad requestId string or running out of memory, returns
                // null, and the view then keeps its placeholder.
                value = null;
            } catch (OutOfMemoryError e) {
                value = null;
            }
            return value;
        }

        /**
         * 每次有图片加载完成，显示到ImageView并通知回调
         *
         * @param value 有效值返回给ImageView显示
         */
        protected void setImageResult(BitmapDrawable value) {
            // A cancelled task shows nothing and only detaches itself from the placeholder, if the
            // view still holds it.
            if (cancelled) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    final Drawable drawable = imageView.getDrawable();
                    if (drawable instanceof RecyclingDrawable) {
                        final RecyclingDrawable recyclingDrawable = (RecyclingDrawable) drawable;
                        
                        if (this == recyclingDrawable.getTask()) {
                            recyclingDrawable.clearTask();
                        }
                    }
                }
                return;
            }
            if (imageViewRef != null && value != null) {
                final ImageView imageView = imageViewRef.get();
                final LoadTask bitmapTask = ImageLoader.getBitmapTask(imageView);
                // This check drops results for views that have since moved to another path or
                // already show a cached image.
                if (this == bitmapTask && imageView != null) {
                    imageView.setImageDrawable(value);
                    // The memory cache key is path plus inputId, the same key displayImage looks up.
                    cacheBitmap(cacheKey, value);
                    if (!callbackInvoked && callback != null) {
                        callbackInvoked = true;
                        callback.onImageLoaded();
                    }
                }
            }
        }

        /**
         * 取消预加载任务
         */
        public void cancelLoad() {
            // The flag is set first, so the worker's checks between steps stop further work even
            // if the interrupt from cancel(true) is not noticed.
            cancelled = true;
            final BitmapFactory.Options options = decodeOptions;
            if (options != null) {
                options.requestCancelDecode();
            }
            cancel(true);
        }

        /**
         * 解析文件指定路径的图片并按比例缩小到指定尺寸大小
         */
        private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
            Bitmap bitmap = null;
            decodeOptions = new BitmapFactory.Options();
            // 这个isjustdecodebounds很重要，不把图片读入内存中，只读取图片的大小，返回其尽寸，避免本程序可用内存不够
            decodeOptions.inJustDecodeBounds = true;

            try {
                if (cancelled) {
                    return null;
                }
                bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                decodeOptions.inJustDecodeBounds = false;
                int outHeight = decodeOptions.outHeight;
                int outWidth = decodeOptions.outWidth;
                // The sample size is the smaller whole-number ratio, at least 1: a 4000x3000 file
                // for 200x200 gives 20 and 15, so 15. A request size of zero throws
                // ArithmeticException, which is caught below, and the method returns the null from
                // the bounds pass.
                int roundingValWidth = outWidth / reqWidth;
                int roundingValHeight = outHeight / reqHeight;
                int roundingVal = roundingValWidth < roundingValHeight ? roundingValWidth : roundingValHeight;
                decodeOptions.inSampleSize = roundingVal > 0 ? roundingVal : 1;
                if (cancelled) {
                    return null;
                }
                bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                // Cleared once the decode is done, so a later cancelLoad has nothing to interrupt.
                decodeOptions = null;
                if (cancelled) {
                    return null;
                }
                // The path is turned into a file URI for the EXIF read.
                bitmap = rotateBitmap(bitmap, Uri.fromFile(new File(path)));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        private Bitmap rotateBitmap(Bitmap bitmap, Uri uri) {
            if (bitmap != null && uri != null) {
                int degree = BitmapLoader.getExifOrientation(mContext, uri);
                // An orientation of zero needs no rotation, and the decoded bitmap is returned as
                // it is.
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degree);

                    // 若线程取消，则停止旋转，否则旋转
                    if (cancelled) {
                        // If cancelled before rotating, the result is null rather than an
                        // unrotated image.
                        bitmap = null;
                    } else {
                        try {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return bitmap;
        }
    }


    /**
     * ImageView加载图片显示的具体实现类
     */
    private static class RecyclingDrawable extends BitmapDrawable {
        /**
         * Links the view to its running task; getBitmapTask reads this link and clearTask breaks
         * it.
         */
        private LoadTask task;

        public RecyclingDrawable(Resources res, LoadTask task) {
            // Has no bitmap, so the view shows nothing while the task runs.
            super(res, (Bitmap) null);
            this.task = task;
        }

        public LoadTask getTask() {
            return task;
        }

        public void clearTask() {
            task = null;
        }
    }
}
