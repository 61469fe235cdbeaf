/*
 * Builds a row of tappable selector items once, from XML attributes read in the constructor. The
 * items are either images from a drawable array or text from a string array, and more than four
 * text items are placed in a horizontal scroll view. Each item's view id is its index, so onClick
 * can pass that index to the OnItemClickInterceptor. If the interceptor allows it, setSelectedItem
 * updates the selected state through selectedViews, which points at whichever view array was
 * built.
 */
package cn.garrilix.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.DeviceInfo;
import cn.garrilix.lib.DeviceUtils;
import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

import com.photo.beautycamera.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectorView extends LinearLayout implements OnClickListener {

	/**
	 * Returning true lets the clicked index become selected, and false leaves the selection
	 * unchanged. If no interceptor is registered, clicks never change the selection.
	 */
	public static interface OnItemClickInterceptor {
		boolean shouldSelectItem(int index);
	}

	private Context mContext;
	private List<Drawable> drawables;
	private List<String> texts;
	private LinearLayout.LayoutParams itemLayoutParams;

	private OnItemClickInterceptor itemClickListener;

	private final int LEFT_INDEX = 0;
	private final int MID_INDEX = 1;
	private final int RIGHT_INDEX = 2;
	/**
	 * These are the default left, middle and right backgrounds. loadAttributes may clear or
	 * replace the entries: the array reference is final but its contents are not.
	 */
	private final int[] backgroundResIds = { R.drawable.bottom_selector_left_, R.drawable.bottom_selector_mid_,
			R.drawable.bottom_selector_right_ };
	private int selectorType = 0;
	private ImageView imageViews[] = null;
	private TextView textViews[] = null;
	private ImageView iconViews[] = null;
	private View indicatorViews[] = null;
	private View selectedViews[] = null;
	private int itemCount = 0;
	/**
	 * This is only set here, so it marks which item starts selected and which one
	 * getDefaultSelectView returns. setSelectedItem does not update it.
	 */
	private int selectedIndex = 0;

	public BottomSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		loadAttributes(attrs);
	}

	public List<String> getTextList() {
		return texts;
	}

	private void loadAttributes(AttributeSet attrs) {
		// Zero width with weight 1 makes the non-scrolling items share the row width evenly.
		itemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);

		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				PhotoWonderStyleables.Styleable.BottomSelectorView);
		// Attribute 1 picks the item type: 0 reads drawables, and any other value reads strings.
		// Attribute 0 names the array resource.
		selectorType = typedArray.getInt(1, 0);
		int mResId = typedArray.getResourceId(0, 0);
		if (mResId != 0) {
			TypedArray ta = mContext.getResources().obtainTypedArray(mResId);
			itemCount = ta.length();
			if (selectorType == 0) {
				drawables = new ArrayList<Drawable>();
				for (int j = 0; j < itemCount; j++) {
					drawables.add(ta.getDrawable(j));
				}
			} else {
				texts = new ArrayList<String>();
				for (int j = 0; j < itemCount; j++) {
					texts.add(ta.getString(j));
				}
			}
			ta.recycle();
		}

		// Mode 0 passes resource id 0 to setBackgroundResource, so items get no background. Mode 2
		// replaces the defaults only from a three-entry array. Any other mode keeps the defaults.
		int colorMode = typedArray.getInt(2, 0);
		if (colorMode == 0) {
			backgroundResIds[LEFT_INDEX] = 0;
			backgroundResIds[MID_INDEX] = 0;
			backgroundResIds[RIGHT_INDEX] = 0;
		} else if (colorMode == 2) {
			mResId = typedArray.getResourceId(3, 0);
			if (mResId != 0) {
				TypedArray ta = mContext.getResources().obtainTypedArray(mResId);
				if (ta.length() == 3) {
					// The fallback keeps the default entry when an array slot holds no resource.
					backgroundResIds[LEFT_INDEX] = ta.getResourceId(LEFT_INDEX,
							backgroundResIds[LEFT_INDEX]);
					backgroundResIds[MID_INDEX] = ta.getResourceId(MID_INDEX,
							backgroundResIds[MID_INDEX]);
					backgroundResIds[RIGHT_INDEX] = ta.getResourceId(RIGHT_INDEX,
							backgroundResIds[RIGHT_INDEX]);
				}
				ta.recycle();
			}
		}
		typedArray.recycle();
		// Items are built only when the array had entries. For example, six strings give the
		// scrolling row, three strings give equal-width text items, and image items ignore the
		// count.
		if (itemCount > 0) {
			if (selectorType == 0) {
				initImageItems();
			} else if (itemCount > 4) {
				initScrollableItems();
			} else {
				initTextItems();
			}
		}
	}

	private void initScrollableItems() {
		HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout parentView = new LinearLayout(mContext);
		LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(scrollView, scrollParam);
		// The cast requires that this view was inflated with an Activity as its context.
		int screenWidth = DeviceInfo.getScreenWidth((Activity) getContext());
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView.addView(parentView, layoutparams);

		textViews = new TextView[itemCount];
		indicatorViews = new View[itemCount];
		iconViews = new ImageView[itemCount];
		LinearLayout.LayoutParams itemPms = null;
		// On a phone, a 1080 px screen gives 1080 / 4.5 = 240 px per item, so a half item shows at
		// the edge. On a tablet, items wrap their text and get 25 px side margins.
		if(isPhoneLayout()){
			//手机强制设成水平能显示4.5个item
			itemPms = new LinearLayout.LayoutParams(
				(int)(screenWidth/4.5f), LayoutParams.FILL_PARENT);
		}else{
			//平板，显示的个数由文字宽度而决定
			itemPms = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			itemPms.setMargins(25, 0, 25, 0);
		}
		
		
		for (int i = 0; i < itemCount; i++) {
			parentView.addView(createTextItem(i), i, itemPms);
		}
		// This needs itemCount of at least 1, which the caller checks before building items.
		textViews[selectedIndex].setSelected(true);
		selectedViews = textViews;
	}
	
	private boolean isPhoneLayout(){
		return !DeviceUtils.isTablet(this.getContext());
	}

	private void initTextItems() {
		textViews = new TextView[itemCount];
		indicatorViews = new View[itemCount];
		iconViews = new ImageView[itemCount];
		for (int i = 0; i < itemCount; i++) {
			addView(createTextItem(i), i, itemLayoutParams);
		}
		textViews[selectedIndex].setSelected(true);
		selectedViews = textViews;
	}

	private void initImageItems() {
		imageViews = new ImageView[itemCount];
		for (int i = 0; i < itemCount; i++) {
			addView(createImageItem(i), i, itemLayoutParams);
		}
		imageViews[selectedIndex].setSelected(true);
		selectedViews = imageViews;
	}

	public void setSelectorType(int type) {
		selectorType = type;
	}

	/**
	 * Builds equal-width text items from string resource ids, without the scrolling layout even
	 * when there are more than four. An empty array changes nothing.
	 */
	public void setTextSelectorList(int[] mTextResList) {
		if (mTextResList.length > 0) {
			itemCount = mTextResList.length;
			texts = new ArrayList<String>();
			for (int j = 0; j < itemCount; j++) {
				texts.add(mContext.getResources().getString(mTextResList[j]));
			}
			initTextItems();
		}
	}

	public void setOnItemClickListener(OnItemClickInterceptor listener) {
		itemClickListener = listener;
	}

	private ImageView createImageItem(int i) {
		ImageView iv = new ImageView(mContext);
		imageViews[i] = iv;
		iv.setImageDrawable(drawables.get(i));
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The id equals the item index, and onClick reads it back with getId.
		iv.setId(i);
		iv.setOnClickListener(this);
		// The first item gets the left background, the last gets the right, and any others get the
		// middle one. A single item gets the left background because index 0 is tested first.
		if (i == 0) {
			iv.setBackgroundResource(backgroundResIds[LEFT_INDEX]);
		} else if (i == itemCount - 1) {
			iv.setBackgroundResource(backgroundResIds[RIGHT_INDEX]);
		} else {
			iv.setBackgroundResource(backgroundResIds[MID_INDEX]);
		}
		return iv;
	}

	private View createTextItem(int i) {
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setId(i);
		relativeLayout.setOnClickListener(this);
		if (i == 0) {
			relativeLayout.setBackgroundResource(backgroundResIds[LEFT_INDEX]);
		} else if (i == itemCount - 1) {
			relativeLayout.setBackgroundResource(backgroundResIds[RIGHT_INDEX]);
		} else {
			relativeLayout.setBackgroundResource(backgroundResIds[MID_INDEX]);
		}

		// 创建文字
		TextView tv = new TextView(mContext);
		textViews[i] = tv;
		tv.setText(texts.get(i));
		tv.setGravity(Gravity.CENTER);
		tv.setTextAppearance(mContext, R.style.bottom_selector_txt_style);
		tv.setMaxLines(2);
		// The text view's id is offset by 100 so it differs from its container's id, which is i.
		tv.setId(100 + i);
		RelativeLayout.LayoutParams tvPaprams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvPaprams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(tv, tvPaprams);

		// 创建指示器
		View bottomView = new View(mContext);
		indicatorViews[i] = bottomView;

		bottomView.setBackgroundResource(R.color.filter_pic_save);
		// The indicator stays hidden until setSelectedItem shows it, so the item selected at build
		// time has no indicator at first.
		bottomView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(
						R.dimen.bottomselectorview_indicateview_width),
				getResources().getDimensionPixelSize(
						R.dimen.bottomselectorview_indicateview_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		relativeLayout.addView(bottomView, params);
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		// v is the image view or the text item's RelativeLayout, whose id is its index.
		int index = v.getId();
		if (itemClickListener != null && itemClickListener.shouldSelectItem(index)) {
			setSelectedItem(index);
		}
	}

	/**
	 * Marks only the given index as selected and clears every other item. An index outside 0 to
	 * itemCount minus 1 clears all of them. For text items it also shows the indicator of the
	 * selected item and hides the rest.
	 */
	public void setSelectedItem(int index) {
		for (int i = 0; i < itemCount; i++) {
			selectedViews[i].setSelected(i == index);
			// This reference comparison is true only when text items were built.
			if (selectedViews == textViews) {
				indicatorViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	public View getDefaultSelectView(){
		// For image items the parent is this view itself. For text items it is the RelativeLayout
		// that wraps the selected text view.
		return (View)selectedViews[selectedIndex].getParent();
	}
}
