package cn.garrilix.motu.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.motu.decoration.accessory.Decoration;
import cn.garrilix.motu.decoration.accessory.DecorationHandles;
import cn.garrilix.motu.effectlib.Effect;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.photowonder.MainImageControl;

import com.photo.beautycamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's picture area: holds the picture (the base image), the filter preview layer and the
 * stickers in the content layout, and turns touches into sticker moves: drag, pinch and rotate with
 * two fingers, rotate and scale with the corner handle, delete with the delete handle.
 */
public class ImageTouchController {

    /** Told about sticker changes while stickers are edited. */
    public interface EditListener {
        void onRefresh();

        /**
         * Gets the index the selection had just before it was cleared by a touch on empty space.
         */
        void onIndexDeselected(int index);

        /**
         * Called after a sticker is added or moved, with that sticker.
         */
        void onControlUpdated(ImageControl control);

        /**
         * Called once the sticker is out of the list and the layout, but before its bitmap is
         * recycled.
         */
        void onDecorationRemoved(Decoration decoration);
    }

    /** The effect shown now. */
    public Effect effectLayer;
    /** The loader or saver at work, if any; the back key waits while it processes. */
    public MainImageControl imageProcessor;
    /** Index of the selected sticker in getControls(), -1 for none. */
    public int selectedIndex = -1;

    private EditorPanel screenHost;
    private RelativeLayout contentLayout;
    private GestureImageControl baseImage;
    private ImageControl previewControl;
    private final List<ImageControl> controls = new ArrayList<ImageControl>();
    private DecorationHandles handles;
    private EditListener listener;
    private final TouchHelper touchHelper = new TouchHelper();
    /**
     * While set, touches outside sticker editing are left unconsumed and the picture stays put;
     * sticker editing ignores it.
     */
    private boolean interactionLocked;
    /**
     * Chooses which touch path onTouch takes; setEditing and setDecoMode both write it.
     */
    private boolean editing;
    /**
     * Read again for each new sticker, so later stickers follow the last setting too.
     */
    private boolean disableRotate;

    /**
     * Puts the picture into the activity's picture area and starts taking touches.
     */
    public void initWith(EditorPanel host, Bitmap bitmap) {
        screenHost = host;
        Activity activity = host.getActivity();
        contentLayout = (RelativeLayout) activity.findViewById(R.id.screenLayout);
        ImageView view = new ImageView(activity);
        baseImage = new GestureImageControl(view, bitmap, this);
        // Added before any sticker, so the picture is the lowest child and stickers lie over it.
        addView(view);
        baseImage.applyBitmap();
        bindTouchListener();
    }

    public EditorPanel getScreenHost() {
        return screenHost;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public GestureImageControl getBaseImage() {
        return baseImage;
    }

    /** The layer that shows a filter's result over the picture, made on first use. */
    public ImageControl getPreviewControl() {
        // Made once and reused; its view is sized to fill the whole area.
        if (previewControl == null) {
            ImageView view = new ImageView(contentLayout.getContext());
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            previewControl = new ImageControl(view, null, this);
        }
        return previewControl;
    }

    /** The picture as edited so far. */
    public Bitmap getBitmap() {
        // Null until initWith has run.
        return baseImage == null ? null : baseImage.getBitmap();
    }

    /** Shows the picture again, fitted into the view. */
    public void reloadBaseImage() {
        if (baseImage != null) {
            baseImage.applyBitmap();
            baseImage.refresh();
        }
    }

    public void addView(View view) {
        // Every view added fills the area, so children lie over each other in the order they were
        // added.
        contentLayout.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    int getViewWidth() {
        // The width is 0 until the first layout pass; the size is then found by measuring.
        if (contentLayout != null && contentLayout.getWidth() > 0) {
            return contentLayout.getWidth();
        }
        return measureArea().getMeasuredWidth();
    }

    int getViewHeight() {
        if (contentLayout != null && contentLayout.getHeight() > 0) {
            return contentLayout.getHeight();
        }
        return measureArea().getMeasuredHeight();
    }

    /** The picture area before its first layout, measured as the window's content lays it out. */
    private View measureArea() {
        // The specs take the content's present size, so this gives a real size only once the
        // content itself has one.
        View content = contentLayout.getRootView().findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
        return contentLayout;
    }

    public void setInteractionLocked(boolean locked) {
        interactionLocked = locked;
    }

    public void bindTouchListener() {
        if (contentLayout != null) {
            contentLayout.setOnTouchListener(touchHelper);
        }
    }

    public TouchHelper getTouchHelper() {
        return touchHelper;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Sticker mode is sticker editing. */
    public void setDecoMode(boolean decoMode) {
        this.editing = decoMode;
    }

    public void setDisableRotate(boolean disableRotate) {
        this.disableRotate = disableRotate;
        // Applies to the stickers already placed; addDecoration applies it to later ones.
        for (ImageControl control : controls) {
            control.setRotateEnabled(!disableRotate);
        }
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /** The stickers, bottom first. */
    public List<ImageControl> getControls() {
        return controls;
    }

    /** Makes the selection frame with its delete and turn handles, once. */
    public void createFlagHandles() {
        // Handles are made once; later calls keep the first ones.
        if (handles != null) {
            return;
        }
        Activity activity = screenHost.getActivity();
        ImageView frameView = new ImageView(activity);
        frameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A 1x1 transparent bitmap, so the frame view draws nothing of its own.
        Bitmap frameBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        frameBitmap.eraseColor(Color.TRANSPARENT);
        ImageView deleteView = new ImageView(activity);
        deleteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The icon is drawn through the view's image matrix instead of being fitted to the view.
        deleteView.setScaleType(ImageView.ScaleType.MATRIX);
        // The resource must be a bitmap drawable, or this cast fails.
        Bitmap deleteBitmap = ((BitmapDrawable) activity.getResources()
                .getDrawable(R.drawable.decoration_delete)).getBitmap();
        handles = new DecorationHandles(frameView, frameBitmap, deleteView, deleteBitmap, this);
        // Hidden until a sticker is selected.
        handles.hide();
    }

    public void resetSelection() {
        selectedIndex = -1;
        if (handles != null) {
            handles.hide();
        }
    }

    /** Takes every sticker off the picture area. */
    public void clearControls() {
        // The bitmaps are left alone, so the caller may still use them; recycleAll frees them.
        for (ImageControl control : controls) {
            contentLayout.removeView(control.getImageView());
        }
        controls.clear();
        resetSelection();
    }

    /** Takes the stickers off and frees their bitmaps. */
    public void recycleAll() {
        for (ImageControl control : controls) {
            contentLayout.removeView(control.getImageView());
            // The view leaves the layout before its bitmap is recycled.
            control.recycleBitmap();
        }
        controls.clear();
        resetSelection();
    }

    /**
     * Adds a sticker in the middle of the picture and selects it. Nothing happens for a missing
     * bitmap or outside sticker editing.
     */
    public Decoration addDecoration(Bitmap bitmap) {
        // Both cases return null and add nothing.
        if (bitmap == null || !editing) {
            return null;
        }
        ImageView view = new ImageView(contentLayout.getContext());
        // Added after the picture and earlier stickers, so the new one lies on top, matching its
        // place at the end of the list.
        addView(view);
        Decoration decoration = new Decoration(view, bitmap, this);
        decoration.setRotateEnabled(!disableRotate);
        decoration.applyBitmap();
        controls.add(decoration);
        select(controls.size() - 1);
        if (listener != null) {
            listener.onControlUpdated(decoration);
        }
        return decoration;
    }

    private void select(int index) {
        // With handles the index goes to handles.show; selectedIndex itself is written here only
        // when there are none.
        if (handles != null) {
            handles.show(index);
        } else {
            selectedIndex = index;
        }
    }

    private void removeSelected() {
        // No selection or a stale index removes nothing.
        if (selectedIndex < 0 || selectedIndex >= controls.size()) {
            return;
        }
        ImageControl removed = controls.remove(selectedIndex);
        contentLayout.removeView(removed.getImageView());
        // The selection is cleared before the listener is told, and the bitmap is recycled only
        // after it, so the listener still gets a usable bitmap.
        resetSelection();
        if (listener != null && removed instanceof Decoration) {
            listener.onDecorationRemoved((Decoration) removed);
        }
        removed.recycleBitmap();
    }

    private int findControlAt(FloatPoint point) {
        // Top sticker first, so of overlapping stickers the upper one wins; hidden stickers cannot
        // be picked; -1 when nothing is hit.
        for (int i = controls.size() - 1; i >= 0; i--) {
            ImageControl control = controls.get(i);
            if (control.getImageView().getVisibility() == View.VISIBLE && control.containsPoint(point, 0)) {
                return i;
            }
        }
        return -1;
    }

    private ImageControl getSelected() {
        // Null for -1 and for an index past the end of the list.
        return selectedIndex >= 0 && selectedIndex < controls.size() ? controls.get(selectedIndex) : null;
    }

    private void afterMove(ImageControl control) {
        // The handles are shown again so they follow the moved sticker.
        if (handles != null && selectedIndex >= 0) {
            handles.show(selectedIndex);
        }
        if (listener != null) {
            listener.onControlUpdated(control);
        }
    }

    /**
     * Handles the touches on the picture area, and keeps whether the picture was changed.
     */
    public class TouchHelper implements View.OnTouchListener {
        /**
         * NONE: moves change nothing. DRAG follows one finger, PINCH the line between two, HANDLE
         * the corner handle.
         */
        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int PINCH = 2;
        private static final int HANDLE = 3;

        private boolean modified;
        private int mode = NONE;
        /**
         * The first pointer's position at the previous event; moves are taken as steps from it.
         */
        private final FloatPoint last = new FloatPoint();
        /**
         * Pointer 1 minus pointer 0 at the previous pinch step.
         */
        private final FloatPoint lastSpan = new FloatPoint();

        public void setModified(boolean modified) {
            this.modified = modified;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first pointer; the second is read from the event where needed.
            FloatPoint point = new FloatPoint(event.getX(), event.getY());
            if (!editing) {
                // Outside sticker editing a drag moves the picture, unless an effect holds it.
                if (interactionLocked || baseImage == null) {
                    // Returning false leaves the event unconsumed.
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // last is set on every event, the down included, so the first step starts at
                    // the touch point.
                    baseImage.moveBy(point.x - last.x, point.y - last.y);
                }
                last.set(point.x, point.y);
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onDown(point);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a pinch only while a sticker is selected.
                    if (getSelected() != null && event.getPointerCount() >= 2) {
                        mode = PINCH;
                        lastSpan.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(event, point);
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture; a finger left down moves nothing until a
                // new touch starts.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    mode = NONE;
                    break;
                default:
                    break;
            }
            // Set after handling, so onMove still sees the previous point.
            last.set(point.x, point.y);
            return true;
        }

        private void onDown(FloatPoint point) {
            mode = NONE;
            if (handles != null && getSelected() != null) {
                // The delete handle is tested before the turn handle; both count only while a
                // sticker is selected, and a hit on either picks no other sticker.
                if (handles.hitsSubControl(point, 0)) {
                    removeSelected();
                    return;
                }
                if (handles.hitsFlag(point, 0)) {
                    mode = HANDLE;
                    return;
                }
            }
            // A touch off the handles picks the top sticker under it; empty space clears the
            // selection and reports the old index.
            int index = findControlAt(point);
            if (index >= 0) {
                select(index);
                mode = DRAG;
            } else if (selectedIndex >= 0) {
                int old = selectedIndex;
                resetSelection();
                if (listener != null) {
                    listener.onIndexDeselected(old);
                }
            }
        }

        private void onMove(MotionEvent event, FloatPoint point) {
            ImageControl control = getSelected();
            if (control == null) {
                return;
            }
            if (mode == DRAG) {
                // Moves the sticker by the finger's step since the last event.
                control.transform(point.x - last.x, point.y - last.y, 1.0f, false, null, null, false, 0);
            } else if (mode == HANDLE) {
                // Passes the previous and the current finger point.
                control.transform(0, 0, 1.0f, true, new FloatPoint(last.x, last.y), point, false, 0);
            } else if (mode == PINCH && event.getPointerCount() >= 2) {
                // The change of the line between the two fingers, laid on the sticker's centre,
                // turns and scales the sticker as one finger on that line would.
                FloatPoint center = control.getTransformedBounds().center;
                // E.g. a span going from (100, 0) to (0, 100) around a centre at (200, 200) moves
                // the point from (300, 200) to (200, 300).
                FloatPoint span = new FloatPoint(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                control.transform(0, 0, 1.0f, true, new FloatPoint(center.x + lastSpan.x, center.y + lastSpan.y),
                        new FloatPoint(center.x + span.x, center.y + span.y), false, 0);
                lastSpan.set(span.x, span.y);
            } else {
                // NONE, or a pinch left with one finger: nothing moved, so nothing is reported.
                return;
            }
            afterMove(control);
        }
    }
}
