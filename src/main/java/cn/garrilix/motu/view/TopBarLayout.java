/*
 * Builds a top bar from the top_bar_layout resource with left, title and right slots, configured
 * from TopBar styled attributes read by index. Left type 1 adds a back button; right type 1 adds a
 * text "next" button and type 2 a "more" view. setLeftType/setRightType can rebuild them later,
 * and setLeftView, setRightView and setTitleView replace slot contents. Every built-in button
 * reports to this class's onClick, which drops throttled clicks and routes the rest by view
 * identity to the registered listener.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;
import cn.garrilix.lib.utils.ClickUtils;

import com.photo.beautycamera.R;

public class TopBarLayout extends RelativeLayout implements View.OnClickListener {

    public static interface OnBackClickListener {
        public void onBackClick();
    }

    public static interface OnTitleClickListener {
        public void onTitleClick();
    }

    public static interface OnRightClickListener {
        public void onRightClick();
    }

    private OnBackClickListener onBackClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnRightClickListener onRightClickListener;

    private Context mContext;
    private LayoutInflater inflater;
    private View rootView;
    private View bottomSeparator;
    private View backButton;
    private View leftView;
    private View rightView;
    private View titleView;

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private RelativeLayout titleContainer;

    private TextView titleText;
    private FlowTextView rightText;

    private int leftType, rightType;
    private boolean whiteStyle, underlineVisible;
    
    /**
     * Indices used below: 0 left type, 2 right type, 3 white style, 4 back text, 5 right text, 6
     * title, 8 underline.
     */
    private TypedArray styledAttrs;
    // 在styledAttrs回收前保存，供setLeftType/setRightType使用
    private int backTextResId, rightTextResId;

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initAttributes(attrs);
        bindBackButtonListener();
    }

    private void initAttributes(AttributeSet attrs) {
        inflater = LayoutInflater.from(this.mContext);
        // Inflating with this as root attaches the layout and returns this view, so rootView is
        // the TopBarLayout itself.
        rootView = inflater.inflate(R.layout.top_bar_layout, this);
        bottomSeparator = rootView.findViewById(R.id.bottom_separator);

        styledAttrs = this.mContext.obtainStyledAttributes(attrs, PhotoWonderStyleables.TopBarStyle.TopBar);

        leftType = styledAttrs.getInt(0, 0);
        rightType = styledAttrs.getInt(2, 0);
        whiteStyle = styledAttrs.getBoolean(3, true);
        underlineVisible = styledAttrs.getBoolean(8, true);

        bottomSeparator.setVisibility(underlineVisible ? View.VISIBLE : View.GONE);

        leftContainer = (LinearLayout)rootView.findViewById(R.id.top_left_view_container);
        rightContainer = (LinearLayout)rootView.findViewById(R.id.top_right_view_container);
        titleContainer = (RelativeLayout)rootView.findViewById(R.id.top_title_view_container);

        titleText = (TextView)rootView.findViewById(R.id.top_btn_title);
        int titleResId = styledAttrs.getResourceId(6, 0);
        if (titleResId > 0) {
            titleText.setText(titleResId);
        }

        titleText.setOnClickListener(this);

        // Because rootView is this view, a background set in XML is kept and only a missing one
        // falls back to the style colour.
        if (rootView.getBackground() == null) {
            if (whiteStyle) {
                rootView.setBackgroundResource(R.color.top_bar_background_white);
            } else {
                rootView.setBackgroundResource(R.color.top_bar_background_orange);
            }
        }

        backTextResId = styledAttrs.getResourceId(4, 0);
        rightTextResId = styledAttrs.getResourceId(5, 0);

        switch (leftType) {
            case 1:
                addBackButton(inflater, backTextResId);
        }

        switch (rightType) {
            case 1:
                addRightButton(inflater, rightTextResId);
                break;
            case 2:
                addRightButton(inflater, 0);
                break;
        }

        // Recycled here, so later rebuilds rely on the resource ids copied into backTextResId and
        // rightTextResId.
        styledAttrs.recycle();
    }

    public void setRightType(int rightType) {
        // Set before rebuilding because addRightButton reads the field, not a parameter, to pick
        // the layout.
        this.rightType = rightType;
        if (rightContainer != null) {
            rightContainer.removeAllViews();
        }

        switch (this.rightType) {
            case 1:
                addRightButton(inflater, rightTextResId);
                break;
            case 2:
                addRightButton(inflater, 0);
                break;
        }
    }

    // NOTE: 仅addBackButton，如setLeftView建议使用setLeftView
    public void setLeftType(int leftType) {
        this.leftType = leftType;
        if (leftContainer != null) {
            leftContainer.removeAllViews();
        }

        // Only type 1 builds anything; any other value just leaves the left slot empty.
        switch (leftType) {
            case 1:
                addBackButton(inflater, backTextResId);
        }
    }

    /** 创建使用默认文字颜色的按钮 */
    public View createButton(int resId) {
        return createTextButton(resId, null);
    }

    public View createTextButton(int resId, ColorStateList colorStateList) {
        // Inflated without a parent, so the returned view is the button itself, detached and ready
        // for setLeftView or setRightView.
        View button = LayoutInflater.from(mContext).inflate(R.layout.top_bar_button, null);
        TextView buttonText = (TextView)button.findViewById(R.id.top_btn_text);
        buttonText.setText(resId);
        if (null != colorStateList) {
            buttonText.setTextColor(colorStateList);
        }
        return button;
    }
    
    public View getLeftView() {
        // A view set through setLeftView takes precedence over the built-in back button.
        return leftView != null ? leftView : backButton;
    }

    public void setLeftView(View leftView) {
        leftContainer.removeAllViews();

        this.leftView = leftView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftContainer.addView(leftView, params);
    }

    public View getRightView() {
        return rightView;
    }

    public void setRightView(View rightView) {
        rightContainer.removeAllViews();

        this.rightView = rightView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightContainer.addView(rightView, params);
    }

    public void setTitle(int resId) {
        if (resId != 0) {
            titleText.setText(resId);
        }

        // A zero id hides the title instead of keeping the previous text.
        titleText.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        if (title != null) {
            titleText.setText(title);
        }

        // Only null hides the title; an empty string still leaves it visible.
        titleText.setVisibility(title == null? GONE : VISIBLE);
    }

    public CharSequence getTitle() {
        return titleText.getText();
    }

    public void setTitleView(View titleView) {
        // Replaces only the previous custom title view; titleText stays in the container.
        titleContainer.removeView(this.titleView);

        this.titleView = titleView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleContainer.addView(this.titleView, params);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    public void setUnderlineVisible(boolean visible) {
        // Hides with INVISIBLE, so the separator keeps its space, unlike the GONE used when the
        // attribute is false.
        bottomSeparator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnRightClickListener(OnRightClickListener listener)
    {
        this.onRightClickListener = listener;
    }

    private void addBackButton(LayoutInflater inflater, int resId) {
        // Inflate with a parent attaches the button and returns that parent, so backButton holds
        // leftContainer and the whole container takes the click.
        backButton = inflater.inflate(R.layout.top_bar_back_button, leftContainer);
        TextView backText = (TextView)backButton.findViewById(R.id.top_btn_text);
        if (resId > 0) {
            backText.setText(resId);
        }
        backButton.setOnClickListener(this);
    }

    private void addRightButton(LayoutInflater inflater, int resId) {
        // Example: type 1 inflates the next-button layout and, for a non-zero id, sets its
        // FlowTextView text; type 2 inflates the more layout with no text.
        if (rightType == 1) {
            // As with the back button, rightView becomes rightContainer itself, which is what
            // onClick compares against.
            rightView = inflater.inflate(R.layout.top_bar_next_button, rightContainer);
            if (rightView != null) {
                 rightText = (FlowTextView)rightView.findViewById(R.id.top_btn_text);
                 if (resId > 0) {
                     rightText.setText(resId);
                 }
            }
        } else if (rightType == 2) {
            rightView = inflater.inflate(R.layout.top_bar_more, rightContainer);
        }
        if (rightView != null) {
            rightView.setOnClickListener(this);
        }
    }

    private void bindBackButtonListener() {
        // Has an effect only when left type 1 created the back button during initAttributes.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A throttled click is dropped before any listener is called.
        if(ClickUtils.shouldThrottle()){
            return;
        }
        
        // Views are matched by reference. A view added through setLeftView is not backButton, and
        // a click with no listener for its target is ignored.
        if (v == backButton && onBackClickListener != null) {
            onBackClickListener.onBackClick();
        } else if (v == titleText && onTitleClickListener != null) {
            onTitleClickListener.onTitleClick();
        } else if (v == rightView && onRightClickListener != null) {
            onRightClickListener.onRightClick();
        }
    }
}
