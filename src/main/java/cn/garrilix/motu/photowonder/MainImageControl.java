package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.garrilix.lib.CameraUtils;
import cn.garrilix.lib.SettingsUtil;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.exception.SDCardFullException;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.lib.utils.ImageTaskManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the picture that the editor opens, fitted to a size, and saves finished pictures to the
 * app's album.
 *
 * Load results (BitmapLoadListener): 0 loaded, -1 unreadable, -2 no such file, -5 out of memory,
 * -6 busy. Save results (ImageLoadListener): 0 saved, -1 failed, -7 out of memory, -8 not
 * written (storage full or write error).
 */
public class MainImageControl {

    public interface BitmapLoadListener {
        void onBitmapLoaded(int result, Bitmap bitmap);
    }

    public interface ImageLoadListener {
        void onImageLoaded(int result, Uri uri, Object obj);
    }

    private static final int SAVE_QUALITY = 95;

    private final int maxWidth;
    private final int maxHeight;
    private Context mContext;
    private BitmapLoadListener bitmapListener;
    private Handler mHandler;
    private boolean processing;

    public MainImageControl() {
        this(0, 0);
    }

    /**
     * Pictures are loaded to fit in maxWidth x maxHeight.
     */
    public MainImageControl(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setBitmapListener(BitmapLoadListener listener) {
        bitmapListener = listener;
    }

    /**
     * With a handler, the load result is handed over as message 1 (arg1 the result, obj the
     * bitmap), and the handler passes it to notifyResult.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean isProcessing() {
        return processing;
    }

    /** The picture that an intent opens: its data, else its EXTRA_STREAM. */
    public static Uri getImageUriFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                uri = (Uri) stream;
            }
        }
        return uri;
    }

    /**
     * Loads the picture in the background; the result comes to the bitmap listener.
     */
    public void loadImage(Uri uri) {
        // A missing uri or context is reported as -2 without starting a task, and processing is
        // left as it was.
        if (uri == null || mContext == null) {
            deliver(-2, null);
            return;
        }
        // Cleared only in notifyResult. With a handler, it stays true until the handler passes
        // message 1 on.
        processing = true;
        int result = new ImageTaskManager().loadImage(mContext, uri, maxWidth, maxHeight,
                new ImageTaskManager.LoadCallback() {
                    @Override
                    public void onLoaded(int result, Bitmap bitmap, Object extraData) {
                        deliver(result, bitmap);
                    }
                });
        // A nonzero return from loadImage is delivered at once, with no bitmap.
        if (result != 0) {
            deliver(result, null);
        }
    }

    /**
     * Without a handler, the result goes to the listener on whichever thread called deliver.
     */
    private void deliver(int result, Bitmap bitmap) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(1, result, 0, bitmap);
            mHandler.sendMessage(msg);
        } else {
            notifyResult(result, bitmap);
        }
    }

    /**
     * Public so the handler can finish the delivery. processing is cleared before the listener
     * runs, so the listener may start another load.
     */
    public void notifyResult(int result, Bitmap bitmap) {
        processing = false;
        if (bitmapListener != null) {
            bitmapListener.onBitmapLoaded(result, bitmap);
        }
    }

    /**
     * Saves the bitmap as a new picture in the save folder (or at path, without extension, when
     * given); the listener gets the result code and the saved picture's uri.
     */
    public void loadFromBitmap(Context context, Bitmap bitmap, String path, ImageLoadListener listener) {
        // THREAD_POOL_EXECUTOR lets saves run beside other AsyncTasks instead of waiting on the
        // serial executor.
        new SaveTask(context, null, bitmap, path, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the picture at uri at the save size and saves it as a new picture, as loadFromBitmap.
     */
    public void loadFromUri(Context context, Uri uri, String path, ImageLoadListener listener) {
        new SaveTask(context, uri, null, path, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SaveTask extends AsyncTask<Void, Void, Integer> {
        private final Context context;
        private final Uri source;
        private final String path;
        private final ImageLoadListener listener;
        private Bitmap bitmap;
        private Uri savedUri;

        SaveTask(Context context, Uri source, Bitmap bitmap, String path, ImageLoadListener listener) {
            this.context = context;
            this.source = source;
            this.bitmap = bitmap;
            this.path = path;
            this.listener = listener;
            // Set on the caller's thread. Loads and saves share this one flag.
            processing = true;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                if (bitmap == null && source != null) {
                    // The same save width bounds both sides of the picture.
                    int size = CameraUtils.getSaveWidth();
                    bitmap = BitmapLoader.loadCorrectedBitmap(context, source, size, size);
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    return -1;
                }
                String dir = SettingsUtil.getSaveDirectory();
                String name = "IMG_" + System.currentTimeMillis();
                if (path != null) {
                    // "/a/b/pic" splits into dir "/a/b/" and name "pic". With no slash,
                    // lastIndexOf gives -1, so dir is "" and name is the whole path.
                    int slash = path.lastIndexOf('/');
                    dir = path.substring(0, slash + 1);
                    name = path.substring(slash + 1);
                }
                savedUri = ImageFileUtils.saveBitmapWithFormat(context, bitmap, dir, name, 0, SAVE_QUALITY);
                return savedUri == null ? -1 : 0;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return -7;
            } catch (SDCardFullException e) {
                e.printStackTrace();
                return -8;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -8;
            } catch (OtherException e) {
                e.printStackTrace();
                return -1;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread. savedUri stays null for every failed result.
            processing = false;
            if (listener != null) {
                listener.onImageLoaded(result, savedUri, null);
            }
        }
    }
}
