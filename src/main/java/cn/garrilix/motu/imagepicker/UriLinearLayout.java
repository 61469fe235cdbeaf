package cn.garrilix.motu.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A grid cell that remembers which picture it shows.
 */
public class UriLinearLayout extends LinearLayout {
    private Uri uri;

    public UriLinearLayout(Context context) {
        super(context);
    }

    /**
     * Needed to inflate the cell from a layout file.
     */
    public UriLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        // Set on each bind by ImageGridAdapter.
        this.uri = uri;
    }
}
