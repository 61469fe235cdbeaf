package com.duapps.resultcard.ui;

import com.duapps.adunlock.AdUnlockManager;

/**
 * A result page that shows one card page: loading it shows the content and reports the show.
 */
public abstract class BaseResultFragment extends ResultPageFragment {

    abstract void showContent();

    abstract boolean isCardShown();

    @Override
    void loadContent() {
        // The content goes up first and the show is reported after it, so every report follows a
        // display attempt.
        showContent();
        reportShow();
    }

    @Override
    boolean hasContent() {
        return isCardShown();
    }

    /**
     * The cards that may follow the main one (the ad unlock offer) need an ad at hand when their
     * check runs: it is fetched now.
     */
    void showExtraCards() {
        // The entrance type picks which ad is fetched, so it must match the page's entrance.
        AdUnlockManager.preloadAd(getActivity(), metaDataProvider.entranceType);
    }
}
