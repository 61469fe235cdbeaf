/*
 * Each manager owns one LoadTask and one SaveTask. It makes a new one only after the previous task
 * has finished, and refuses a call with -6 while its task runs. A load is recorded in a
 * synchronized pending set and starts at once only while the set is within maxConcurrent. When a
 * load finishes, deliverResult removes currentTask and starts one still-pending entry. Work runs
 * in doInBackground, callbacks fire from onPostExecute, and each listener is cleared after it is
 * called once.
 */
package cn.garrilix.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import cn.garrilix.lib.exception.OtherException;

import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Runs bitmap loading and saving on AsyncTasks and reports results through one-shot callbacks.
 * Result codes: 0 ok, -1 decode or save failure, -2 file not found, -5 out of memory, -6 busy.
 */
public class ImageTaskManager {

    /**
     * All loads share this one listener. It is set on each accepted call and cleared after it
     * fires.
     */
    private LoadCallback loadListener;
    private SaveCallback saveListener;
    /**
     * Access is guarded by synchronizing on the set itself. TaskEntry uses Object identity, so
     * every queued call is a separate element.
     */
    private Set<TaskEntry> pendingTasks = new HashSet<TaskEntry>();
    /**
     * Always holds the most recently queued entry, and deliverResult removes whichever entry it
     * holds at that moment.
     */
    private TaskEntry currentTask;
    /**
     * With a value of 1, a new entry starts at once only if the set was empty before it was added.
     */
    private final int maxConcurrent = 1;

    private LoadTask loadTask;
    private SaveTask saveTask;

    public static interface LoadCallback {

        void onLoaded(int result, Bitmap bitmap, Object extraData);
    }

    public static interface SaveCallback {

        void onSaved(int result, Uri uri);
    }

    /**
     * The null extra still makes a five-element params array, so decodeBitmap sets extraData to
     * null.
     */
    public int loadImage(Context context, Uri src, int reqWidth, int reqHeight, LoadCallback listener) {
        return loadImage(context, src, reqWidth, reqHeight, null, listener);
    }

    private int loadImage(Context context, Uri src, int reqWidth, int reqHeight, Object extraData, LoadCallback listener) {
        int result = 0;
        // An AsyncTask can execute only once, so a finished task is replaced, while a pending or
        // running one is reused.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadTask();
        }
        // While the load runs, the call returns -6 and queues nothing.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            result = -6;
        } else {
            // Only one load listener is kept; a refused call leaves the running load's listener.
            loadListener = listener;
            synchronized (pendingTasks) {
                currentTask = new TaskEntry(loadTask, context, src, reqWidth, reqHeight, extraData);
                pendingTasks.add(currentTask);
                // For example, adding to an empty set gives size 1, which is within 1, so the
                // entry runs now. If an earlier entry is still held, the size is 2 and the new
                // entry waits for deliverResult.
                if (pendingTasks.size() <= maxConcurrent) {
                    // From API 11 the thread-pool executor is requested explicitly, and older
                    // releases fall back to execute.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        ((LoadTask) currentTask.task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentTask.params);
                    } else {
                        ((LoadTask) currentTask.task).execute(currentTask.params);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Follows the same one-task rule as loading but has no queue, so a save made while another
     * runs returns -6 and is dropped.
     */
    public int saveImage(Context context, Bitmap bitmap, String dstpath, int quality, SaveCallback listener) {
        int result = 0;
        if (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveTask = new SaveTask();
        }
        if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            result = -6;
        } else {
            saveListener = listener;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, bitmap, dstpath, quality);
            } else {
                saveTask.execute(context, bitmap, dstpath, quality);
            }
        }
        return result;
    }

    private class LoadTask extends AsyncTask<Object, Void, Integer> {

        /**
         * Both fields are written on the background thread in decodeBitmap and read in
         * onPostExecute through deliverResult.
         */
        private Bitmap bitmap;
        private Object extraData;

        @Override
        protected Integer doInBackground(Object... params) {
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            deliverResult(result);
        }

        /**
         * The params must follow the order loadImage queues: Context, Uri, width, height, then an
         * optional extra object. A decode that returns null without throwing also gives -1.
         */
        protected Integer decodeBitmap(Object... params) {
            try {
                Context context = (Context) params[0];
                Uri uri = (Uri) params[1];
                Integer reqWidth = (Integer) params[2];
                Integer reqHeight = (Integer) params[3];
                if (params.length == 5) {
                    extraData = params[4];
                }
                bitmap = BitmapLoader.loadCorrectedBitmap(context, uri, reqWidth, reqHeight);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return -5;
            } catch (OtherException e) {
                e.printStackTrace();
                return -1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -2;
            }
            return (bitmap == null) ? -1 : 0;
        }

        /**
         * Runs from onPostExecute. After removing currentTask it starts the first PENDING entry in
         * HashSet iteration order, which need not be insertion order. It then reports this task's
         * bitmap and extra data, and clears the listener so it fires at most once.
         */
        protected void deliverResult(Integer result) {
            synchronized (pendingTasks) {
                pendingTasks.remove(currentTask);
                if (pendingTasks.size() > 0) {
                    Iterator<TaskEntry> iterator = pendingTasks.iterator();
                    while (iterator.hasNext()) {
                        TaskEntry entry = iterator.next();
                        // Entries that are already running or finished are skipped and stay in the
                        // set.
                        if (entry.task.getStatus() == AsyncTask.Status.PENDING) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                ((LoadTask) entry.task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry.params);
                            } else {
                                ((LoadTask) entry.task).execute(entry.params);
                            }
                            break;
                        }
                    }
                }
            }
            if (loadListener != null) {
                loadListener.onLoaded(result, bitmap, extraData);
                loadListener = null;
            }
        }

    }

    private class SaveTask extends AsyncTask<Object, Void, Integer> {

        private Uri savedUri;

        @Override
        protected Integer doInBackground(Object... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            notifyResult(result);
        }

        protected Integer saveBitmap(Object... params) {
            // An exception while saving or writing EXIF returns -1.
            int result = 0;
            // The params must be in the order saveImage passes them: Context, Bitmap, destination
            // path, Integer quality.
            Context context = (Context) params[0];
            Bitmap bitmap = (Bitmap) params[1];
            String dstpath = (String) params[2];
            Integer quality = (Integer) params[3];

            try {
                // savedUri is set before the EXIF step, so an EXIF failure reports -1 along with
                // the uri the save returned.
                savedUri = ImageFileUtils.saveBitmapToFile(context, bitmap, dstpath, quality, 80);
                // The EXIF data is reopened from dstpath, so the file must already exist there.
                // DateTime is given the epoch milliseconds as a decimal string.
                ExifInterface exif = new ExifInterface(dstpath);
                exif.setAttribute("Model", android.os.Build.MODEL);
                exif.setAttribute("Make", android.os.Build.MANUFACTURER);
                exif.setAttribute("DateTime", "" + System.currentTimeMillis());
                exif.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            }
            return result;
        }

        /**
         * savedUri is still null if the file write itself threw. The listener is cleared after
         * this single call.
         */
        protected void notifyResult(Integer result) {
            if (saveListener != null) {
                saveListener.onSaved(result, savedUri);
                saveListener = null;
            }
        }

    }

    /**
     * Pairs a task with the exact params it will execute with, so that deliverResult can start a
     * queued load later.
     */
    private class TaskEntry {

        public AsyncTask task;
        public Object[] params;

        public TaskEntry(AsyncTask task, Object... params) {
            this.task = task;
            this.params = params;
        }
    }

}
