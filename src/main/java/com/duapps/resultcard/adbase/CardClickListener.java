/*
 * Callback a card uses to report a click on its ad.
 */
package com.duapps.resultcard.adbase;

public interface CardClickListener {
	public void onCardClick();
}
