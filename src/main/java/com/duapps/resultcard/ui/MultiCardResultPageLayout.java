/*
 * Runs the result page's card area. The constructor inflates the layout, onFinishInflate binds the
 * views and adds a list header, and a scroll listener reports the first scroll.
 * startEntranceAnimation loads the cards for INNER_MULTI and drops the spring view from a 2000 px
 * top margin to 0 in 200 ms. The spring animation starts near the end of that drop; when the
 * spring finishes, the spring view is hidden and the card area is shown. When the drop ends,
 * showCards attaches the adapter and runs the list animation, then the header animation, then the
 * slide arrow.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ResultCardPrefs;
import com.duapps.resultcard.anim.AnimationHelper;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.scene.SceneResources;
import com.duapps.util.SceneReport;

import java.util.List;

/**
 * 负责管理结果页面的卡片部分动画以及用户操作
 */
public class MultiCardResultPageLayout extends RelativeLayout {

    /**
     * Context passed to the constructor, used for inflating and reporting.
     */
    private Context mContext;
    protected SpringRopeView springRopeView;
    protected ViewGroup cardArea;
    private ListView cardListView;
    protected ResultCardAdapter cardAdapter;

    private AnimationCallback animationCallback;
    private ValueAnimator enterAnimator;

    private View headerView;
    private TextView headerTitle;
    private ImageView headerPortrait;
    private View fakeHeadContent;
    private View slideArrow;

    // 触发过滚动标记，避免重复上报
    private boolean scrolled;

    public MultiCardResultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the result layout as children of this view.
        inflate(context, SceneResources.LayoutRes.ds_result_card_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews needs the children added in the constructor, so it runs once inflation has
        // finished.
        initViews();
    }

    private void initViews() {

        cardArea = (ViewGroup) findViewById(SceneResources.IdRes.card_area);
        springRopeView = (SpringRopeView) findViewById(SceneResources.IdRes.spring);
        cardListView = (ListView) findViewById(SceneResources.IdRes.card_list_view);
        //去掉ListView顶端和底部的渐变阴影
        cardListView.setVerticalFadingEdgeEnabled(false);
        // Fading edges are turned off above, so this length has no visible effect while they stay
        // off.
        cardListView.setFadingEdgeLength((int) getResources().getDimension(SceneResources.DimenRes.list_fading_edge));
        slideArrow = findViewById(SceneResources.IdRes.slide_arrow);
        fakeHeadContent = findViewById(SceneResources.IdRes.fake_head_content);
        //头部View
        headerView = LayoutInflater.from(mContext).inflate(SceneResources.LayoutRes.ds_card_header, null);
        headerView.setVisibility(View.INVISIBLE);
        headerTitle = (TextView) headerView.findViewById(SceneResources.IdRes.resultcard_header_title);
        headerPortrait = (ImageView) headerView.findViewById(SceneResources.IdRes.resultcard_header_portrait);
        // The header takes the first list position, so adapter items start at list position 1.
        cardListView.addHeaderView(headerView);

        // 监听手指滑动事件
        cardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any non-idle state, whether touch scroll or fling, counts; only the first one is
                // reported.
                if(scrollState != SCROLL_STATE_IDLE && !scrolled) {
                    // 只上报一次滚动事件
                    scrolled = true;
                    // 上报用户手指滑动事件
                    SceneReport.getInstance(mContext).reportEvent("ds_rpage_scroll", "scroll", Integer.valueOf(1));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void startEntranceAnimation(Activity activity) {
        Context appContext = activity.getApplicationContext();

        // 设置首次展示时间
        if(ResultCardPrefs.getShowTime(appContext) == 0L) {
            ResultCardPrefs.saveShowTime(appContext);
        }

        // The adapter is built now but attached to the list only in showCards, after the drop
        // animation.
        createCardAdapter(activity);

        springRopeView.setVisibility(View.VISIBLE);
        fakeHeadContent.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.INVISIBLE);
        // The portrait and title are hidden so animateHeader can reveal them later.
        hideHeader();

        // Only onEnterEnd acts: it hides the placeholder header once the list animation ends.
        animationCallback = new AnimationCallback() {
            @Override
            public void onEnterStart() {
            }

            @Override
            public void onEnterStop() {
            }

            @Override
            public void onEnterEnd() {
                fakeHeadContent.setVisibility(View.INVISIBLE);
            }
        };

        // 弹簧入场动画
        enterAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // Animates the value from 1.0 to 0.0 over 200 ms.
        enterAnimator.setDuration(200L);
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean springStarted = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The top margin is value times 2000; for example, 0.5 gives 1000 px and 0.0 gives
                // 0.
                setResultAreaTopMargin((int) (value * 2000));
                // Below 0.1, that is a margin under 200 px, the spring animation starts;
                // springStarted keeps it from restarting on later frames.
                if (value < 0.1f) {
                    if (!springStarted) {
                        springRopeView.startAnimation();
                        springStarted = true;
                    }
                } else {
                    // Above the threshold, the spring's position follows the animated value.
                    springRopeView.setSpringPosition(value);
                }
            }
        });
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting runs showCards on a later pass of the UI loop instead of inside the
                // animator's end callback.
                cardArea.post(new Runnable() {
                    @Override
                    public void run() {
                        showCards(cardAdapter, animationCallback);
                    }
                });
            }
        });
        enterAnimator.start();


        // Setting this after start works because the spring animation starts only from an update
        // below 0.1, and the first value is 1.0.
        springRopeView.setSpringListener(new SpringRopeView.SpringListener() {
            @Override
            public void onSpringFinished() {
                springRopeView.clearAnimation();
                springRopeView.setVisibility(View.GONE);
                // The card area becomes visible only once the spring finishes.
                cardArea.setVisibility(VISIBLE);
            }
        });
    }

    private void createCardAdapter(Activity activity) {
        // 加载主要结果页上的卡片
        EntranceType type = EntranceType.INNER_MULTI;

        // Always loads the card set for the INNER_MULTI entrance.
        List<BaseCard> cards = AdCardManager.loadCards(type);
        // 创建结果页面适配器
        cardAdapter = new ResultCardAdapter(activity, cardListView, cards, type);
    }

    private void setResultAreaTopMargin(int height) {
        if (springRopeView != null) {
            MarginLayoutParams lp = ((MarginLayoutParams) springRopeView.getLayoutParams());
            // The margin pushes the spring view down; 0 places it at its layout position.
            lp.topMargin = height;
            springRopeView.setLayoutParams(lp);
        }
    }

    /**
     * 结果页卡片区域的展示
     */
    public void showCards(ResultCardAdapter adapter, final AnimationCallback animationCallback) {

        // Attaching the adapter here is what first populates the list.
        cardListView.setVerticalScrollBarEnabled(false);
        cardListView.setAdapter(adapter);

        // 设置卡片过渡动画
        cardListView.post(new Runnable() {
            @Override
            public void run() {
                cardListView.setVisibility(VISIBLE);
                AnimationHelper.startListAnimation(cardListView, headerView, new AnimationHelper.ListAnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        // When the list animation ends, onEnterEnd runs first and then the header
                        // animation, which in turn leads to the slide arrow.
                        cardListView.clearAnimation();
                        if (animationCallback != null) {
                            animationCallback.onEnterEnd();
                        }
                        animateHeader();
                    }

                    @Override
                    public void onAnimationStart() {
                        if (animationCallback != null) {
                            animationCallback.onEnterStart();
                        }
                    }

                    @Override
                    public void onItemsShown() {
                        if (animationCallback != null) {
                            animationCallback.onEnterStop();
                        }
                    }
                });

            }
        });
    }

    private void animateHeader() {
        // The header animation runs for 200 ms, and when it ends the slide arrow is shown.
        AnimationHelper.playEntranceAnimation(mContext, headerPortrait, headerTitle, 200L, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showSlideArrow();
            }
        });
    }

    public void showSlideArrow() {
        // The arrow is made visible before its exit animation plays.
        slideArrow.setVisibility(VISIBLE);
        AnimationHelper.playExitAnimation(mContext, slideArrow);
    }

    public void hideHeader() {
        // Null checks allow this to run before initViews has bound the header views.
        if (headerPortrait != null) {
            headerPortrait.setVisibility(INVISIBLE);
        }
        if (headerTitle != null) {
            headerTitle.setVisibility(INVISIBLE);
        }
    }

    public void notifyCardsShown() {
        if (cardAdapter != null) {
            // No-op until startEntranceAnimation has created the adapter.
            cardAdapter.refresh();
        }
    }

    public void notifyCardsHidden() {
        if (cardAdapter != null) {
            // No-op until startEntranceAnimation has created the adapter.
            cardAdapter.notifyActivityDestroy();
        }
    }

    public boolean isResultAreaShown() {
        // isShown also checks ancestors, so this is false if the area is missing or it or any
        // parent is not visible.
        return cardArea != null && cardArea.isShown();
    }

    /**
     * Called in list-animation order: onEnterStart when it starts, onEnterStop when the items are
     * shown, and onEnterEnd when it ends.
     */
    public static interface AnimationCallback {
        public void onEnterStart();

        public void onEnterStop();

        void onEnterEnd();
    }
}
