/*
 * Shows the cached exit ad as a single card. It takes the ad from ExitAdManager and closes at once
 * if none is cached; otherwise it builds an ExitAdCardView, puts it into the layout's container
 * and registers it for ad interaction.
 */
package cn.garrilix.motu.ad.exitad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.garrilix.motu.ad.mainbanner.BaseCardView;

import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.adbase.CardClickListener;
import com.photo.beautycamera.R;

/**
 * 退出广告界面
 */

public class ExitAdActivity extends Activity {
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data may be null if nothing is cached any more; the screen then closes without a
        // card.
        AdInfo cardData = ExitAdManager.getInstance().getAdData();
        if (cardData == null) {
            finish();
            return;
        }
        // The card is built before setContentView because its constructor already inflates and
        // fills its own layout.
        BaseCardView view = new ExitAdCardView(this, cardData);
        setContentView(R.layout.exit_ad_activity_layout);
        container = (LinearLayout) findViewById(R.id.exit_ad_container);
        container.addView(view);
        // Called only after the card is in the container; it binds the ad to the card and installs
        // the callback that forwards ad clicks to the listener set next.
        view.registerView();
        // This listener does nothing, so a click has no effect in this screen beyond what ad
        // registration itself does.
        view.setDXClickListener(new CardClickListener() {
            @Override
            public void onCardClick() {
            }
        });
    }
}
