package com.daldato.outerads.ad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import com.daldato.outerads.OuterAdsTestSupport.TestAd;
import com.daldato.outerads.R;
import com.daldato.outerads.ad.view.BaseCardView;
import com.daldato.outerads.ad.view.CardClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardViewFactoryTest {

    @Test
    public void cardShowsTheAdAndPassesItsClickOn() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(CardViewFactory.createAdCard(app, ADCardController.ADCardType.TRIGGER, null));

        TestAd ad = new TestAd();
        BaseCardView card = CardViewFactory.createAdCard(app, ADCardController.ADCardType.TRIGGER, ad);
        assertEquals("Sky Photo", ((TextView) card.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Edit your sky", ((TextView) card.findViewById(R.id.ad_desc)).getText().toString());
        assertEquals("test", card.getSourceType());

        final int[] clicks = {0};
        card.setDXClickListener(new CardClickListener() {
            @Override
            public void onCardClick() {
                clicks[0]++;
            }
        });
        card.showCard();
        ad.listener.onClick();
        assertEquals(1, clicks[0]);
    }
}
