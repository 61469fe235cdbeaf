package cn.garrilix.motu.resultpage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.garrilix.motu.ad.savead.SaveAdController;
import cn.garrilix.motu.photowonder.BaseActivity;
import cn.garrilix.motu.resultpage.item.AdCardItem;
import cn.garrilix.motu.resultpage.item.CardItem;
import cn.garrilix.motu.resultpage.item.CardItemType;
import cn.garrilix.motu.resultpage.item.RateCardItem;
import cn.garrilix.motu.resultpage.item.SaveAndShareCardItem;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.view.TopBarLayout;

import com.photo.beautycamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page after a picture is saved: the picture with its save and share buttons, the rate card
 * while its rules allow, and the ad card (a promo card when no ad is there). The save ad screen
 * opens over it.
 */
public class SingleCardResultActivity extends BaseActivity {
    private final List<CardItem> cards = new ArrayList<CardItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_card_result_activity);
        ((TopBarLayout) findViewById(R.id.topbar_layout)).setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        String shareUri = getIntent().getStringExtra("share_uri");
        // A missing or empty share_uri gives a null uri to the save card.
        Uri uri = TextUtils.isEmpty(shareUri) ? null : Uri.parse(shareUri);

        ArrayList<CardItemType> types = new ArrayList<CardItemType>();
        types.add(CardItemType.SAVE_AND_SHARE);
        types.add(CardItemType.RATE);
        types.add(CardItemType.AD);
        // Cards are built in the order the list has after CardItemType.process.
        CardItemType.process(types);

        LinearLayout container = (LinearLayout) findViewById(R.id.result_card_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (CardItemType type : types) {
            CardItem card = createCard(type, uri);
            // A card that is not available is neither shown nor told of onDestroy.
            if (card != null && card.isAvailable()) {
                cards.add(card);
                View view = card.createView(inflater);
                container.addView(view);
                if (type == CardItemType.RATE) {
                    // Counts once for every onCreate that shows the card, recreations included.
                    AppPrefs.setRcShowCount(AppPrefs.getRcShowCount() + 1);
                    final RateCardItem rateCard = (RateCardItem) card;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rateCard.openMarketForRate();
                        }
                    });
                    // Posted so the animation starts after the view is attached and laid out.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            rateCard.startHandAnimation();
                        }
                    });
                }
            }
        }

        // Shown on the first creation only, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            int enter = getIntent().getIntExtra("activity_enter", 0);
            // activity_enter 2 counts as the camera. Any other value, including a missing one,
            // counts as the editor.
            SaveAdController.getInstance().showSaveAd(enter == 2 ? "camera" : "editor");
        }
    }

    private CardItem createCard(CardItemType type, Uri uri) {
        switch (type) {
            case SAVE_AND_SHARE:
                return new SaveAndShareCardItem(this, 1, uri, null, getString(R.string.share_text), null, null);
            case RATE:
                return new RateCardItem(this);
            case AD:
                return new AdCardItem(this);
            default:
                return null;
        }
    }

    @Override
    protected String getPageName() {
        return "page_result";
    }

    @Override
    protected void onDestroy() {
        // Only the cards that were shown are in this list.
        for (CardItem card : cards) {
            card.onActivityDestroy();
        }
        super.onDestroy();
    }
}
