package cn.garrilix.motu.photowonder;

import com.photo.beautycamera.R;

/**
 * The attribute arrays that the app's views read their XML attributes through, taken from the
 * generated R.
 */
public final class PhotoWonderStyleables {

    public static final class TopBarStyle {
        public static final int[] RotatableView = R.styleable.RotatableView;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }

    public static final class Styleable {
        public static final int[] BottomSelectorView = R.styleable.BottomSelectorView;
    }
}
