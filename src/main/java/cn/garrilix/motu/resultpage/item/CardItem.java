/*
 * Base for result-page cards: holds the context, builds the card's view, reports availability
 * (true by default) and offers a no-op destroy hook.
 */
package cn.garrilix.motu.resultpage.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 卡片基类, 各种展示卡片继承
 *
 */
public abstract class CardItem {
    protected Context mContext;

    public CardItem(Context context) {
        mContext = context;
    }

    public boolean isAvailable() {
        return true;
    }

    public void onActivityDestroy() {

    }

    public abstract View createView(LayoutInflater inflater);
}
