/*
 * Runs a one-shot bitmap filter off the UI thread and writes the result back into a preview image.
 * apply() picks the target image and queues a ProcessTask in a queue shared by all instances.
 * runNext starts one task at a time, guarded by a static running flag that onFinished clears
 * before starting the next. The task reuses a same-sized result from BitmapFileCache when one
 * loads; otherwise it filters a copy and saves another copy on a separate thread, then copies the
 * pixels into the input bitmap. save and cancel both release the filter and file caches.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.WindowManager;

import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.photowonder.CrashSaver;
import cn.garrilix.motu.photowonder.MotuProgressDialog;
import cn.garrilix.motu.utils.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class OneKeyEffect extends Effect {
    /**
     * Static, so tasks from every OneKeyEffect instance wait in one queue and run one after
     * another.
     */
    private static Queue<ProcessTask> pendingTasks;
    private static boolean running;
    protected ImageControl previewImage;

    static {
        OneKeyEffect.pendingTasks = new LinkedBlockingQueue<ProcessTask>();
        OneKeyEffect.running = false;
    }

    public OneKeyEffect(final EditorPanel editorPanel) {
        super(editorPanel);
        previewImage = null;
        // Makes save mark the editor's touch helper as modified.
        autoCommit = true;
    }

    @Override
    public void apply() {
        // Falls back to the base image only when nothing was set; a subclass may point
        // previewImage at another control before calling this.
        if (previewImage == null) {
            previewImage = getImageHolder();
        }
        pendingTasks.add(new ProcessTask());
        runNext();
    }

    protected void runNext() {
        // Does nothing while a task runs; onFinished resets running and calls back here, so queued
        // tasks drain in order.
        if (!OneKeyEffect.running && !pendingTasks.isEmpty()) {
            OneKeyEffect.running = true;
            final ProcessTask task = pendingTasks.poll();
            // previewBitmap is read when the task starts, not when it was queued, so it takes
            // whatever previewImage holds at that moment, and the result is written into that same
            // bitmap.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.previewBitmap());
        }
    }

    @Override
    public boolean cancel() {
        BitmapFilterCache.getInstance().release();
        BitmapFileCache.clear();
        // Leaves the editor's content layout holding only the base image's view.
        getEditor().getContentLayout().removeAllViews();
        getEditor().addView(this.getImageHolder().getImageView());
        return true;
    }

    @Override
    public boolean save() {
        BitmapFilterCache.getInstance().release();
        BitmapFileCache.clear();
        if (autoCommit) {
            getEditor().getTouchHelper().setModified(true);
        }
        return true;
    }

    protected abstract boolean applyFilter(final Context context, final Bitmap bitmap);

    // Simple class name, cut from the default toString() between the last '.' and '@'
    protected String getLabel() {
        final String name = this.toString();
        // For example "x.y.Foo@1f2e" yields "Foo".
        return name.substring(name.lastIndexOf(46) + 1, name.lastIndexOf(64));
    }

    /**
     * Registers the label with the file cache so the loadIfRegistered and saveIfRegistered calls
     * in processBitmap can act on it.
     */
    protected void trackEffect() {
        BitmapFileCache.registerKey(getLabel());
    }

    /**
     * The parameter is the bitmap to filter in place; the Boolean result tells onFinished whether
     * to refresh the preview.
     */
    protected class ProcessTask extends AsyncTask<Bitmap, Void, Boolean> {
        private MotuProgressDialog progressDialog;

        private Bitmap previewBitmap() {
            return OneKeyEffect.this.previewImage.getBitmap();
        }

        @Override
        protected Boolean doInBackground(final Bitmap... params) {
            return this.processBitmap(params);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            this.onFinished(result);
        }

        @Override
        protected void onPreExecute() {
            // An effect whose label is exactly "OneKeyOriginalEffect" skips both the compare reset
            // and the progress dialog.
            if (!OneKeyEffect.this.getLabel().equals("OneKeyOriginalEffect")) {
                if (OneKeyEffect.this.getHost().isCompareEnabled()) {
                    OneKeyEffect.this.getHost().setCompareEnabled(false);
                    // With compare on, compare is switched off, the effect menu's stars listener
                    // is cleared 500 ms later, and no dialog is shown.
                    OneKeyEffect.this.getHost().getRootView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OneKeyEffect.this.getHost().getEffectMenu().setStarsListener(null);
                        }
                    }, 500L);

                } else {
                    try {
                        // A BadTokenException is only logged; progressDialog then stays null, so
                        // onFinished has nothing to dismiss.
                        progressDialog = MotuProgressDialog.showLoading(getActivity());
                    }
                    catch (WindowManager.BadTokenException e) {
                        Logger.log("OneKeyEffect", e.getMessage());
                    }
                }
            }
            super.onPreExecute();
        }

        protected Boolean processBitmap(final Bitmap... params) {
            // Missing, null or recycled input ends in false, which leaves the preview untouched.
            if (params != null && params.length > 0 && params[0] != null && !params[0].isRecycled()) {
                final Context context = getActivity();
                final String label = getLabel();
                Bitmap cachedBitmap = BitmapFileCache.loadIfRegistered(context, label);
                boolean success = cachedBitmap != null && !cachedBitmap.isRecycled();
                // A cached result counts only if its size matches; an 800x600 entry for a 1024x768
                // input is ignored and the filter reruns.
                if (success && (cachedBitmap.getWidth() != params[0].getWidth() || cachedBitmap.getHeight() != params[0].getHeight())) {
                    success = false;
                }
                if (!success) {
                    try {
                        // The filter works on a mutable copy, so the input bitmap changes only
                        // through the pixel copy further down.
                        cachedBitmap = params[0].copy(params[0].getConfig(), true);
                        applyFilter(getHost().getActivity(), cachedBitmap);
                    }
                    catch (OutOfMemoryError error) {
                        // Out of memory saves a crash image through the editor and ends the task
                        // with false; any other exception just returns false.
                        CrashSaver.saveCrashImage(getEditor());
                        return false;
                    } catch (Exception e) {
                        return false;
                    }
                    try {
                        // The cache writer gets its own copy and recycles it after saving, because
                        // cachedBitmap is recycled right after its pixels are copied below.
                        final Bitmap src = cachedBitmap.copy(cachedBitmap.getConfig(), true);
                        Thread thread = new Thread() {
                          @Override
                          public void run() {
                              if (src != null && !src.isRecycled()) {
                                  BitmapFileCache.saveIfRegistered(context, label, src);
                                  src.recycle();
                              }
                          }

                      };
                        thread.start();
                    }
                    catch (Exception | OutOfMemoryError ex) {}
                }
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    boolean applied = false;
                    try {
                        final int width = cachedBitmap.getWidth();
                        final int height = cachedBitmap.getHeight();
                        if (width == params[0].getWidth() && height == params[0].getHeight()) {
                            // The int buffer has width*height entries: a 1000x800 bitmap needs
                            // 800,000 ints, about 3.2 MB, and an OutOfMemoryError here is caught
                            // as a plain failure.
                            final int[] pixels = new int[width * height];
                            cachedBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                            params[0].setPixels(pixels, 0, width, 0, 0, width, height);
                            applied = true;
                        }
                    }
                    catch (Exception | OutOfMemoryError ex5) {
                        applied = false;
                    }
                    finally {
                        // cachedBitmap is recycled whether or not the copy succeeded; params[0]
                        // keeps the result.
                        cachedBitmap.recycle();
                    }
                    return applied;
                }
            }
            return false;
        }

        protected void onFinished(final Boolean result) {
            if (result) {
                // Only a successful run refreshes the preview.
                OneKeyEffect.this.previewImage.refresh();
            }
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
            }
            // Cleared on every outcome, so a failed task does not stall the queue.
            OneKeyEffect.running = false;
            OneKeyEffect.this.runNext();
        }
    }
}
