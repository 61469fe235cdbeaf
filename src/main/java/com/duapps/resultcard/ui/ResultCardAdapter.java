/*
 * Feeds result cards to a ListView, building each row through the creator its card's view type
 * supplies, and binding the card on every getView. Every ad card gets a view type of its own, so
 * one ad's view is never recycled for another card. Ad rows whose view could not be created are
 * queued and later removed from the list on a main-thread pass, after which the adapter is
 * notified. refresh and notifyActivityDestroy forward lifecycle calls to every card.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.cards.AdCard;
import com.duapps.resultcard.cards.BaseCard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ResultCardAdapter extends ArrayAdapter<BaseCard> {

    private ListView listView;
    private final List<BaseCard> items;
    private final Activity mActivity;
    private final EntranceType entranceType;

    /**
     * Maps each ad card to its own view type id. Ids are assigned once in the constructor and
     * never removed, so getViewTypeCount stays fixed.
     */
    private final Map<BaseCard, Integer> viewTypeIds = new HashMap<BaseCard, Integer>();
    private RemovalTask removalTask;

    public ResultCardAdapter(Activity activity, ListView listView,
            List<BaseCard> objects, EntranceType entranceType) {
        super(activity, 0, objects);
        this.listView = listView;
        this.items = objects;
        this.mActivity = activity;
        this.entranceType = entranceType;

        int size = items.size();
        // Ad ids start after the enum ordinals so they never clash with a non-ad type. With four
        // CardViewType values, for example, the first ad gets 4 and the next gets 5.
        int index = CardViewType.values().length;
        for (int i = 0; i < size; i++) {
            BaseCard card = items.get(i);
            if (card.getCardViewType() == CardViewType.AD) {
                viewTypeIds.put(card, index++);
            }
        }
    }

    public EntranceType getEntranceType() {
        return entranceType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BaseCard entry = getItem(position);

        CardViewCreator creator;
        if (convertView == null) {
            // A new view keeps its creator as its tag. A recycled view comes back with the creator
            // that built it, and that creator is then bound to the new card.
            creator = entry.getCardViewType().createView();
            convertView = creator.createView(mActivity, entry, position, entranceType);
            convertView.setTag(creator);
            if(entry instanceof AdCard) {
                // The cast relies on AdCard rows being built by an AdCardViewCreator. A missing ad
                // view queues the card for removal rather than removing it during getView.
                if(((AdCardViewCreator) creator).adView == null) {
                    queueRemoval(entry);
                }
            }
        } else {
            creator = (CardViewCreator) convertView.getTag();
        }

        entry.bind(mActivity, creator, this, position);
        return convertView;
    }

    private void queueRemoval(final BaseCard entry) {
        if(removalTask == null) {
            removalTask = new RemovalTask();
        }
        removalTask.addRemoval(entry);
    }

    @Override
    public int getItemViewType(int position) {
        BaseCard entry = getItem(position);
        CardViewType type = entry.getCardViewType();
        if (type == CardViewType.AD) {
            // Ad cards must be in viewTypeIds, which holds only the cards present when the adapter
            // was built.
            return viewTypeIds.get(entry);
        } else {
            return type.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        return CardViewType.values().length + viewTypeIds.size();
    }

    /**
     * Each card is told it is visible before the list redraws.
     */
    public final void refresh() {
        for (BaseCard card : items) {
            card.onVisible();
        }
        notifyDataSetChanged();
    }

    public final void notifyActivityDestroy() {
        for (BaseCard card : items) {
            card.onActivityDestroy();
        }
    }

    /**
     * Batches removals: pendingItems collects the failed cards, and a single run on the main
     * looper removes them all.
     */
    private class RemovalTask implements Runnable {

        private final HashSet<BaseCard> pendingItems = new HashSet<BaseCard>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        RemovalTask() {
        }

        @Override
        public void run() {
            // Drops any further posting of this same task before acting.
            handler.removeCallbacks(this);
            // items is the list the ArrayAdapter was built on, so removing from it changes what
            // the list shows once notified.
            items.removeAll(pendingItems);
            pendingItems.clear();
            // Clearing the field makes the next failure create a fresh task.
            removalTask = null;
            notifyDataSetChanged();
        }

        void addRemoval(BaseCard card) {
            pendingItems.add(card);
            // Removing and then reposting merges several failures in one pass into one run and one
            // notifyDataSetChanged.
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }
}
