package cn.garrilix.motu.photowonder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.storage2.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One undo step of the OperationQueue: a copy of the picture, written to the temp folder in the
 * background, that can be put back into the editor.
 */
public class TempImageSaver {
    private static final String PREFIX = "undo_";

    private final int timeStamp;
    private final ImageTouchController editor;
    private Thread writer;

    public TempImageSaver(int timeStamp, ImageTouchController editor) {
        this.timeStamp = timeStamp;
        this.editor = editor;
    }

    File getFile() {
        return new File(StoragePaths.getTempDir(), PREFIX + timeStamp + ".png");
    }

    /**
     * Copies the bitmap now (the editor goes on changing it) and writes the copy in the
     * background.
     */
    public void saveBitmapAsync(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        writer = new Thread() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(getFile());
                    copy.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    copy.recycle();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        writer.start();
    }

    /**
     * Waits for the write to end and puts the saved picture back into the editor.
     */
    public void finishAndLoad() throws InterruptedException, IOException {
        if (writer != null) {
            writer.join();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getFile().getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("no saved step " + timeStamp);
        }
        editor.getBaseImage().setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        editor.getBaseImage().applyBitmap();
    }

    /** Deletes every saved step. */
    public static void clearCache() {
        File[] files = new File(StoragePaths.getTempDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(PREFIX)) {
                file.delete();
            }
        }
    }
}
