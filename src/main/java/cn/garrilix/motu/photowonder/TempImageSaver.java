package cn.garrilix.motu.photowonder;

import android.graphics.Bitmap;

import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.storage2.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One undo step of the OperationQueue: a copy of the picture, written to the temp folder in the
 * background (width, height and the ARGB pixels, so nothing is lost), that can be put back into
 * the editor.
 */
public class TempImageSaver {
    /**
     * clearCache deletes only files with this prefix, so other temp files such as the crash file
     * are kept.
     */
    private static final String PREFIX = "undo_";

    /** One writer for all steps, so steps written under the same name land in order. */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final int position;
    private final ImageTouchController editor;
    private Future<?> written;

    public TempImageSaver(int position, ImageTouchController editor) {
        this.position = position;
        this.editor = editor;
    }

    File getFile() {
        // Position 3 gives "undo_3.argb". A later step at the same position overwrites the file.
        return new File(StoragePaths.getTempDir(), PREFIX + position + ".argb");
    }

    /**
     * Copies the bitmap now (the editor goes on changing it) and writes the copy in the
     * background.
     */
    public void saveBitmapAsync(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The copy is taken on the caller's thread, so later edits to the editor's bitmap do not
        // reach the saved step.
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        written = WRITER.submit(new Runnable() {
            @Override
            public void run() {
                DataOutputStream out = null;
                try {
                    // Layout: width, height, then width*height ARGB ints, each 4 bytes. For
                    // example, 1000x800 takes 8 + 3,200,000 bytes.
                    out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getFile())));
                    int width = copy.getWidth();
                    int height = copy.getHeight();
                    // Pixels go one row at a time, so only one row is held as an int array.
                    int[] row = new int[width];
                    out.writeInt(width);
                    out.writeInt(height);
                    for (int y = 0; y < height; y++) {
                        copy.getPixels(row, 0, width, 0, y, width, 1);
                        for (int pixel : row) {
                            out.writeInt(pixel);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The copy is recycled whether or not the write succeeded.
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
        });
    }

    /**
     * Waits for the write to end and puts the saved picture back into the editor.
     */
    public void finishAndLoad() throws InterruptedException, ExecutionException, IOException {
        if (written != null) {
            // Waits so the file is complete before reading. An IOException caught inside the write
            // leaves a short file, and readInt then ends with an EOFException.
            written.get();
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(getFile())));
        Bitmap bitmap;
        try {
            int width = in.readInt();
            int height = in.readInt();
            // Width and height come from the file. createBitmap throws if either is 0.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int[] row = new int[width];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    row[x] = in.readInt();
                }
                bitmap.setPixels(row, 0, width, 0, y, width, 1);
            }
        } finally {
            in.close();
        }
        editor.getBaseImage().setBitmap(bitmap);
        editor.getBaseImage().applyBitmap();
    }

    /** Deletes every saved step. */
    public static void clearCache() {
        // listFiles returns null when the folder is missing or cannot be listed.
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
