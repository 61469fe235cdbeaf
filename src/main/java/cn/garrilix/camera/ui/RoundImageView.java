/*
 * Shows an image with rounded corners, an optional border and an optional oval shape by wrapping
 * each image, and the background when a border is requested, in RoundDrawable instances. The view
 * keeps every shape setting in its own fields: scale type, radius, border width and colors, oval
 * flag and tile modes. Each setter stores its value and then pushes the whole set to the current
 * drawables through applyRoundingParams, which also walks layered drawables. The caller's scale
 * type is kept here while the base ImageView is mostly given FIT_XY, so the wrapped drawable
 * receives the real one. XML attributes are read once, in the three-argument constructor.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

import com.baidu.motucommon.log.Log;

/**
 *  特点：
 *		1. 支持圆角
 *		2. 支持描边及圆形显示
 *  使用：
 *     <pre>
 *            圆角边角弧度半径、描边宽度，单位：像素，不指明或指明负值
 *            将使用默认值：0
 *
 *            描边颜色，不指明将使用默认值：黑色
 * 		</pre>
 */
public class RoundImageView extends ImageView {
    /**
     * Used for both axes unless the tile mode attributes override it.
     */
    public static final Shader.TileMode defaultTileMode = Shader.TileMode.CLAMP;

    /**
     * Order matters: the integer read from attribute 0 is used directly as an index into this
     * array.
     */
    private static final ScaleType[] scaleTypes = {ScaleType.MATRIX, ScaleType.FIT_XY,
            ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};

    /**
     * The scale type callers asked for; getScaleType returns this, not the one handed to the base
     * class.
     */
    private ImageView.ScaleType scaleType;

    /**
     * 圆角半径
     */
    private float cornerRadius = 0;

    /**
     * In pixels; the constructor clamps a missing or negative attribute to 0.
     */
    private float borderWidth = 0;

    /**
     * Kept non-null: the constructor and setBorderColor both replace null with black.
     */
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

    private boolean oval = false;

    /**
     * Gates all background handling: when false, the background is neither wrapped nor updated
     * with the shape settings.
     */
    private boolean hasBorder = false;

    private Shader.TileMode tileModeX = defaultTileMode;
    private Shader.TileMode tileModeY = defaultTileMode;

    // 当前显示的图片
    private Drawable mDrawable;
    /**
     * The background as last given, replaced by its RoundDrawable wrapper when hasBorder is true.
     */
    private Drawable backgroundDrawable;
    /**
     * Resource id of the current image, or 0 when the image came from a drawable, bitmap or URI;
     * lets setImageResource skip reloading the same id.
     */
    private int imageResId;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                PhotoWonderStyleables.TopBarStyle.RoundImageView, defStyle,
                0);

        // A missing attribute gives -1, which selects FIT_CENTER below.
        int index = a.getInt(0, -1);

        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }

        // The -1 default sends missing sizes into the clamps below, so they end as 0.
        cornerRadius = a.getDimensionPixelSize(2, -1);
        borderWidth = a.getDimensionPixelSize(3, -1);

        // 避免非法值
        if (cornerRadius < 0) {
            cornerRadius = 0f;
        }
        if (borderWidth < 0) {
            borderWidth = 0f;
        }

        borderColors = a.getColorStateList(4);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        hasBorder = a.getBoolean(5, false);

        oval = a.getBoolean(6, false);

        // Attribute 8 sets both axes, then 9 and 10 override X and Y alone, so a per-axis value
        // wins over the shared one; -2 marks an absent attribute.
        int tileMode = a.getInt(8, -2);
        if (tileMode != -2) {
            setTileModeX(tileModeFromIndex(tileMode));
            setTileModeY(tileModeFromIndex(tileMode));
        }

        tileMode = a.getInt(9, -2);
        if (tileMode != -2) {
            setTileModeX(tileModeFromIndex(tileMode));
        }

        tileMode = a.getInt(10, -2);
        if (tileMode != -2) {
            setTileModeY(tileModeFromIndex(tileMode));
        }

        // Applies the attribute values to an image set during base construction, if any; true
        // makes a fresh wrapper for the background, which is installed through the base method so
        // this class's override does not wrap it twice.
        updateMainDrawable();
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(backgroundDrawable);

        a.recycle();
    }

    /**
     * Maps 0, 1 and 2 to CLAMP, REPEAT and MIRROR; any other value yields null, which the tile
     * mode setters store as is.
     */
    private static Shader.TileMode tileModeFromIndex(int tileMode) {
        switch (tileMode) {
            case 0:
                return Shader.TileMode.CLAMP;
            case 1:
                return Shader.TileMode.REPEAT;
            case 2:
                return Shader.TileMode.MIRROR;
            default:
                return null;
        }
    }

    /**
     * Reads no attributes, so radius, border, oval and tile fields keep their declared defaults.
     */
    public RoundImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every drawable state change so the view reflects the new state.
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The assert runs only when assertions are enabled; otherwise a null reaches the switch
        // and throws a NullPointerException.
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // All fitting and centering modes give FIT_XY to the base view, stretching the wrapped
            // drawable to the view bounds; others, such as MATRIX, pass through unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateMainDrawable();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the id means a later setImageResource with the previous id loads again instead
        // of being skipped.
        imageResId = 0;
        // The wrapper is shaped before the base class sees it, so the first draw already uses the
        // settings.
        mDrawable = RoundDrawable.fromDrawable(drawable);
        updateMainDrawable();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageResId = 0;
        mDrawable = RoundDrawable.fromBitmap(bitmap);
        updateMainDrawable();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Repeating the current id does nothing, avoiding a reload.
        if (imageResId != resId) {
            imageResId = resId;
            mDrawable = loadDrawableFromResource();
            updateMainDrawable();
            super.setImageDrawable(mDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The base class loads the URI, then its drawable is wrapped through setImageDrawable,
        // which also resets imageResId.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    private Drawable loadDrawableFromResource() {
        Drawable drawable = null;
        Resources rsrc = getResources();
        if (rsrc != null) {
            if (imageResId != 0) {
                try {
                    drawable = rsrc.getDrawable(imageResId);
                } catch (Exception e) {
                    Log.e("RoundImageView", "Unable to find resource: "
                            + imageResId, e);
                    // Don't try again.
                    imageResId = 0;
                }
            }
            // A null drawable, from id 0 or a failed lookup, is still handed to
            // RoundDrawable.fromDrawable; when Resources is null the method returns null.
            drawable = RoundDrawable.fromDrawable(drawable);
        }
        return drawable;
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through setBackgroundDrawable so the border wrapping applies to either entry
        // point.
        setBackgroundDrawable(background);
    }

    private void updateMainDrawable() {
        applyRoundingParams(mDrawable);
    }

    /**
     * True rewraps the stored background, used after a new background arrives or at construction;
     * false only reapplies settings to the existing wrapper.
     */
    private void updateBackgroundDrawable(boolean createNewDrawable) {
        if (hasBorder) {
            if (createNewDrawable) {
                backgroundDrawable = RoundDrawable
                        .fromDrawable(backgroundDrawable);
            }

            applyRoundingParams(backgroundDrawable);
        }
    }

    /**
     * Recurses into LayerDrawable layers, so nested layers are reached at any depth; drawables of
     * other types are left untouched.
     */
    private void applyRoundingParams(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundDrawable) {
            ((RoundDrawable) drawable).setScaleType(scaleType)
                    .setCornerRadius(cornerRadius).setBorderWidth(borderWidth)
                    .setBorderColor(borderColors).setOval(oval)
                    .setTileModeX(tileModeX).setTileModeY(tileModeY);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, layers = layerDrawable.getNumberOfLayers();
                 i < layers; i++) {
                applyRoundingParams(layerDrawable.getDrawable(i));
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        // The raw background is stored first, then wrapped when hasBorder is true, before the base
        // class installs it.
        backgroundDrawable = background;
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * An int argument selects this overload and is read as a dimension resource id, not pixels;
     * pass a float to give pixels directly.
     */
    public void setCornerRadius(int resId) {
        setCornerRadius(getResources().getDimension(resId));
    }

    public void setCornerRadius(float cornerRadius) {
        // An equal value returns early without touching the drawables.
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            updateMainDrawable();
            updateBackgroundDrawable(false);
        }
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * As with setCornerRadius, an int is a dimension resource id, converted to pixels by
     * getDimension.
     */
    public void setBorderWidth(int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    public void setBorderWidth(float borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            updateMainDrawable();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }

    public int getBorderColor() {
        // Only the default color of the list is returned; state-specific colors are dropped.
        return borderColors.getDefaultColor();
    }

    public void setBorderColor(int borderColor) {
        setBorderColor(ColorStateList.valueOf(borderColor));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public void setBorderColor(ColorStateList colors) {
        // A null argument is never equal to the current list, so it always replaces the colors
        // with black and reapplies them.
        if (!borderColors.equals(colors)) {
            borderColors = (colors != null) ? colors :
                    ColorStateList.valueOf(Color.BLACK);
            updateMainDrawable();
            updateBackgroundDrawable(false);
            // A border of width 0 draws nothing, so no redraw is requested then.
            if (borderWidth > 0) {
                invalidate();
            }
        }
    }

    public void setOval(boolean oval) {
        // Applies and redraws even when the flag is unchanged.
        this.oval = oval;
        updateMainDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    public Shader.TileMode getTileModeX() {
        return tileModeX;
    }

    /**
     * A null mode, from an unknown attribute value, is stored and passed to the drawables as is.
     */
    public void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX != tileModeX) {
            this.tileModeX = tileModeX;
            updateMainDrawable();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }

    public Shader.TileMode getTileModeY() {
        return tileModeY;
    }

    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY != tileModeY) {
            this.tileModeY = tileModeY;
            updateMainDrawable();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }
}
