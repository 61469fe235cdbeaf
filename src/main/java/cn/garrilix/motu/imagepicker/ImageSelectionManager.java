package cn.garrilix.motu.imagepicker;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked so far, shared by the picker screens for the life of the process.
 */
public class ImageSelectionManager {
    private static ImageSelectionManager instance;

    private final List<Uri> selected = new ArrayList<Uri>();

    /**
     * Made on the first call and kept for the life of the process.
     */
    public static synchronized ImageSelectionManager getInstance() {
        if (instance == null) {
            instance = new ImageSelectionManager();
        }
        return instance;
    }

    public void removeUri(Context context, Uri uri) {
        // Drops only the first equal entry; an unknown uri changes nothing.
        selected.remove(uri);
    }

    /** Forgets every pick. */
    public void reset(Context context) {
        selected.clear();
    }
}
