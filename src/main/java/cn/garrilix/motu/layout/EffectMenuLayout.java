/*
 * Builds the bottom effect menu: a gallery showing either the filters of one of four categories or
 * decoration icons, plus a category selector, an intensity seek bar, a compare button and a save
 * button. Filter clicks and horizontal swipes over the menu go through onItemClick to
 * EditorPanel.applyFilter, keeping currentProductId and the adapter's selection in step. Swiping
 * past either end of a category moves to the neighbouring one, wrapping around. menuPage, set by
 * shouldSelectItem, decides whether gallery clicks apply filters or add decorations, and the save
 * button lets the host either skip or perform a save.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.camera.ui.StarsAnimView;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.lib.utils.DensityUtils;
import cn.garrilix.lib.view.BottomSelectorView;
import cn.garrilix.motu.decoration.accessory.DecorationIconAdapter;
import cn.garrilix.motu.decoration.model.AddingDecorationEffect;
import cn.garrilix.motu.effectlib.BitmapFilterCache;
import cn.garrilix.motu.effectlib.EffectDescriptor;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.widget.FilterGalleryAdapter;

import com.baidu.motucommon.log.MotuLog;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.photo.beautycamera.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectMenuLayout extends RelativeLayout implements View.OnTouchListener, AdapterView.OnItemClickListener, BottomSelectorView.OnItemClickInterceptor {

    private BottomSelectorView effectSelector;
    private BottomSelectorView categorySelector;
    private View rootView;
    /**
     * Public so EditorPanel can read the seek bar value when saving and confirming.
     */
    public HorizontalDegreeBarLayout degreeBarLayout;
    private TextView alphaText;

    private TextView compareText;
    private EditorPanel host;
    DecorationIconAdapter decorationAdapter;

    /**
     * Page numbers compared with menuPage; menuPage starts at 0, so the filter page is active
     * until shouldSelectItem changes it.
     */
    final private int filterPageIndex = 0;
    final private int decorationPageIndex = 1;
    private Context mContext;
    private View.OnTouchListener galleryTouchListener;
    private int menuPage;

    /**
     * The array order is both the category selector position and the order swipes walk through,
     * wrapping from last to first.
     */
    private final ProductType[] productTypes =
    {
        ProductType.EFFECT_PORTRAIT,
        ProductType.EFFECT_CLASSIC,
        ProductType.EFFECT_SCENE,
        ProductType.EFFECT_ART,
    };
    private HorizontalListView effectGallery;
    /**
     * Replaced whenever the category changes and reused otherwise.
     */
    FilterGalleryAdapter effectAdapter = null;
    private ProductType currentType = null;
    /**
     * Negative means no product chosen, so the first filter of the page is selected after loading.
     */
    private int currentProductId = -1;
    private ImageTouchController imageEditor;

    /**
     * The editor's preview image, added to its content layout hidden and with panning and zooming
     * turned off.
     */
    private ImageControl previewControl;
    private float touchDownX;
    private float touchUpX;
    private StarsAnimView starsView;
    private AddingDecorationEffect addingDecoration;
    /**
     * Extra integer settings kept by key for the menu's lifetime.
     */
    private HashMap<String, Integer> paramMap;

    /**
     * Sets up only the view itself; the five-argument constructor builds on it and fills in the
     * rest.
     */
    public EffectMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initViews must run before the category loop because it creates categorySelector; host comes
     * from the image editor rather than an argument.
     */
    public EffectMenuLayout(Context context, AttributeSet attrs, ImageTouchController imageEditor, ProductType currentType, int currentProductId) {
        this(context, attrs);
        mContext = context;
        this.imageEditor = imageEditor;
        host = imageEditor.getScreenHost();
        this.currentType = currentType;
        this.currentProductId = currentProductId;

        DensityUtils.init(context);
        initViews();
        previewControl = imageEditor.getPreviewControl();
        imageEditor.getContentLayout().addView(previewControl.getImageView());
        previewControl.getImageView().setVisibility(View.GONE);
        previewControl.setTranslateEnabled(false);
        previewControl.setScaleEnabled(false);
        addingDecoration = new AddingDecorationEffect(host);
        paramMap = new HashMap<String, Integer>();

        // Selects the selector item whose type matches; an unmatched type leaves the selector as
        // it was.
        for (int i = 0; i < productTypes.length; i++)
        {
            if (productTypes[i].equals(this.currentType))
            {
                categorySelector.setSelectedItem(i);
            }
        }

        // Without a product id the first filter of the page is selected once the adapter has
        // loaded; a passed product id is restored instead.
        loadEffectPage(this.currentProductId < 0 ? 0 : -1, this.currentType);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with this as parent, so findViewById on rootView and on this reach the same
        // views.
        rootView = inflater.inflate(R.layout.effect_menu_layout, this);

        effectSelector = (BottomSelectorView) rootView.findViewById(R.id.effect_menu);
        effectSelector.setOnItemClickListener(this);
        categorySelector = (BottomSelectorView) rootView.findViewById(R.id.effect_category);

        starsView = (StarsAnimView) rootView.findViewById(R.id.stars_effect_view);

        effectGallery = (HorizontalListView) rootView.findViewById(R.id.effect_menu_gallery);
        // The 15 dp gap here matches the item spacing scrollToItem assumes.
        int dividerWidth = DensityUtils.dpToPx(15.0F);
        effectGallery.setDividerWidth(dividerWidth);
        effectGallery.setOnItemClickListener(this);

        degreeBarLayout = (HorizontalDegreeBarLayout) rootView.findViewById(R.id.effect_alpha_seekbar);
        // On finger lift a click event is sent to analytics; returning false lets the seek bar
        // still handle the touch.
        degreeBarLayout.getSeekBar().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    JSONObject params = new JSONObject();
                    try {
                        params.put("page", "page_photowonder");
                        params.put("btn", "filter_seekbar");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.getInstance(mContext).onEvent("click", params);
                    break;
                }
                return false;
            }

        });

        alphaText = (TextView) rootView.findViewById(R.id.effect_alpha_textview);
        compareText = (TextView) rootView.findViewById(R.id.effect_compare);
        View saveButton = findViewById(R.id.btn_filter_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmEffect returns true only when it opened the result page for an unchanged
                // image; otherwise decorations are saved before the image.
                if (!host.confirmEffect()) {
                    addingDecoration.save();
                    host.saveImage();
                }
            }
        });

        compareText.setOnTouchListener(this);
        // Set on the whole menu by loadEffectPage and removed by showDecorationPage. Returning
        // true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
        galleryTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                    touchUpX = event.getX();
                    int delta = (int) (touchUpX - touchDownX);
                    // The threshold is 60 dp in pixels, so at density 2 a swipe must travel over
                    // 120 px. A rightward swipe (positive delta) moves to the previous filter, a
                    // leftward one to the next.
                    if (Math.abs(delta) > DensityUtils.density * 60) {
                        // the result does not stop the swipe
                        ClickUtils.shouldThrottle();
                        MotuLog.debug("EffectMenuLayout", "----  delta = "+  delta);

                        if (delta > 0) {
                            selectPreviousEffect();
                        } else if (delta < 0) {
                            selectNextEffect();
                        }

                    }
                    break;
                }
                return false;
            }
        };

        // The intensity bar and compare button start hidden until a caller shows them.
        setAlphaBarVisible(false);
        setCompareVisible(false);
    }

    /**
     * Each call restarts the stars animation bound to the host activity; nothing happens without a
     * stars view.
     */
    public void setStarsListener(StarsAnimView.AnimationListener starsListener) {
        if (starsView != null) {
            starsView.initActivity(host.getActivity());
            starsView.startAnimation();
            starsView.setListener(starsListener);
        }
    }

    /**
     * Hidden views stay INVISIBLE, not GONE, so the layout does not shift when they reappear.
     */
    public void setAlphaBarVisible(boolean visible) {
        if (visible) {
            degreeBarLayout.setVisibility(View.VISIBLE);
            alphaText.setVisibility(View.VISIBLE);
        } else {
            degreeBarLayout.setVisibility(View.INVISIBLE);
            alphaText.setVisibility(View.INVISIBLE);
        }
    }

    public void setCompareVisible(boolean visible) {
        if (visible) {
            compareText.setVisibility(View.VISIBLE);
        } else {
            compareText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A progress of 40 is shown as "40%".
     */
    public void setAlphaText(int progress) {
        alphaText.setText(progress + "%");
    }

    public ImageControl getPreviewView() {
        return previewControl;
    }

    /**
     * Falls back to defValue only when the key is absent; a key stored with null returns null.
     */
    public Integer getParamOr(String key, int defValue) {
        if (paramMap != null && paramMap.containsKey(key)) {
            return paramMap.get(key);
        }
        return defValue;
    }

    public void putParam(String key, Integer value) {
        if (paramMap != null) {
            paramMap.put(key, value);
        }
    }

    // scrolls the gallery so that the item ends up in the middle of the screen
    private void scrollToItem(int position) {
        // Positions outside the adapter are ignored.
        if (position < 0 || position > effectAdapter.getCount() - 1) {
            return;
        }

        int itemWidth = DensityUtils.dpToPx(60.0F);
        int itemSpace = DensityUtils.dpToPx(15.0F);
        // At density 2 on a 1080 px screen, items are 120 px with 30 px gaps and the margin is
        // (1080 - 120) / 2 = 480, so position 4 scrolls to 4*120 + 4*30 - 480 = 120 px.
        int margin = (DensityUtils.screenWidth - itemWidth)/2;
        int offset = itemWidth*position + itemSpace*position - margin;
        effectGallery.scrollTo(offset);
    }

    /**
     * Always allows the selection. Position 0 reloads the filter page with at = 0, applying its
     * first filter, and position 1 opens decorations; any other position only changes menuPage.
     */
    @Override
    public boolean shouldSelectItem(int position) {
        if (position == 0) {
            loadEffectPage(0, currentType);
        } else if (position == 1) {
            showDecorationPage();
        }
        menuPage = position;

        return true;
    }

    /**
     * Swipes are switched off here and a fresh icon adapter is built on each visit, after the
     * decoration effect is applied.
     */
    private void showDecorationPage() {
        this.setOnTouchListener(null);
        addingDecoration.apply();
        decorationAdapter = new DecorationIconAdapter(getContext());
        effectGallery.setAdapter(decorationAdapter);
    }

    /**
     * at chooses what onLoaded selects: 0 the first item, 1 the last, another non-negative value
     * that position, and a negative value restores currentProductId or, without one, the original
     * image effect. The swipe listener is installed even when the method returns early for lack of
     * a base image.
     */
    private void loadEffectPage(final int at, ProductType productType) {
        this.setOnTouchListener(galleryTouchListener);
        if (imageEditor == null || imageEditor.getBaseImage() == null) {
            return;
        }

        currentType  = productType;
        for (int i = 0; i < productTypes.length; i++)
        {
            if (productTypes[i].equals(currentType))
            {
                categorySelector.setSelectedItem(i);
            }
        }

        // A new adapter and load listener for each category; the same category keeps its adapter.
        if (effectAdapter == null || effectAdapter.getType() != currentType) {
            effectAdapter = new FilterGalleryAdapter(mContext, currentType, imageEditor, host.isEffectEnabled());
            effectAdapter.setOnLoadListener(new FilterGalleryAdapter.OnLoadListener() {
                @Override
                public void onLoaded(boolean isProductReady) {
                    // Cleared after a load so later adapters are built with effects disabled.
                    host.setEffectEnabled(false);
                    if (at >= 0) {
                        int position = at;
                    	if (at == 1) {
                    		position = effectAdapter.getCount() - 1;
                    	}
                        onItemClick(effectGallery, null, position, -1);
                    } else {
                        if (currentProductId < 0) {
                            applyOriginalEffect();
                        } else {
                            onItemClick(effectGallery, null, effectAdapter.getPositionById(currentProductId), currentProductId);
                        }
                    }
                    // After the selection, filtering of the base bitmap starts in the background
                    // cache.
                    BitmapFilterCache.getInstance().filterInBackground(mContext, imageEditor.getBaseImage().getBitmap());
                }
            });
        }
        // The adapter is set and refreshed on every call, even when reused.
        effectGallery.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();
    }

    /**
     * For the compare button the preview is hidden while a finger is down and shown again on lift;
     * returning true consumes every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.effect_compare:
                    JSONObject params = new JSONObject();
                    try {
                        params.put("page", "page_photowonder");
                        params.put("btn", "contrast");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.getInstance(mContext).onEvent("click", params);

                    setPreviewHidden(true);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.effect_compare:
                    setPreviewHidden(false);
            }
        }

        return true;
    }

    private void setPreviewHidden(boolean hidden) {
        if (hidden) {
            previewControl.getImageView().setVisibility(View.GONE);
        } else {
            previewControl.getImageView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On the filter page currentProductId is updated before the host applies the filter, so
        // later swipes step from this item; a null filter at that position is ignored.
        if (menuPage == filterPageIndex) {
            ImageFilters filterItem = effectAdapter.getFilter(position);
            if (filterItem != null) {
                currentProductId = filterItem.getProductId();
                host.applyFilter(filterItem);
                effectAdapter.setSelectedItem(position);
                effectAdapter.notifyDataSetChanged();
                scrollToItem(position);
            }
        } else if (menuPage == decorationPageIndex) {
			// When ClickUtils.shouldThrottle() returns true the tap is dropped.
			if (ClickUtils.shouldThrottle()) {
				return;
			}
            DecorationIconAdapter.DecorationItem decorationItem = decorationAdapter.getItemAt(position);
            // The icon's path is loaded as an asset bitmap and handed to the editor as a
            // decoration.
            imageEditor.addDecoration(BitmapLoader.loadAssetBitmap(host.getActivity(), decorationItem.getPath()));
        }
    }

    /**
     * Applies a one-key descriptor titled with the yuan_tu string; the load listener uses it when
     * no product was chosen.
     */
    private void applyOriginalEffect() {

        String originalTitle = host.getActivity().getResources().getString(R.string.yuan_tu);
        EffectDescriptor descrptor = new EffectDescriptor(originalTitle, "OneKeyOriginalEffect", "Orignal");
        host.applyOneKeyEffect(descrptor);
    }

    public void selectPreviousEffect() {
        int position = effectAdapter.getPositionById(currentProductId);
        // Position 0, or -1 when the id is not in the adapter, moves to the previous category and
        // loads it with at = 1 so its last filter is chosen; from EFFECT_PORTRAIT this wraps to
        // EFFECT_ART.
        if (position <= 0) {
            for (int i = 0; i < productTypes.length; i++)
            {
                if (productTypes[i].equals(currentType))
                {
                    currentType  = productTypes[i == 0 ?  productTypes.length - 1 : i - 1];
                    loadEffectPage(1, currentType);
                    break;
                }
            }
            return;
        } else {
        	currentProductId = (int) effectAdapter.getItemId(position - 1);
        }

        // Clicking by the id's position keeps selection, scroll and currentProductId in step.
        onItemClick(effectGallery, null, effectAdapter.getPositionById(currentProductId), currentProductId);
    }

    public void selectNextEffect() {
        int position = effectAdapter.getPositionById(currentProductId);
        // At the last item the next category loads with at = 0, choosing its first filter, and
        // EFFECT_ART wraps to EFFECT_PORTRAIT. An id not in the adapter gives -1, so the branch
        // below picks item 0.
        if (position >= effectAdapter.getCount() - 1) {
            for (int i = 0; i < productTypes.length; i++)
            {
                if (productTypes[i].equals(currentType))
                {
                    currentType  = productTypes[i == productTypes.length - 1 ? 0 : i + 1];
                    loadEffectPage(0, currentType);
                    break;
                }
            }
            return;
        } else {
            currentProductId = (int) effectAdapter.getItemId(position + 1);
        }

        onItemClick(effectGallery, null, effectAdapter.getPositionById(currentProductId), currentProductId);
    }
}
