package com.fenvevo.emergency.ui;

/**
 * The click listener of logo in title bar
 *
 */
public interface OnLogoClickListener {
    /**
     * Fired on a logo tap. Setting a listener also shows the logo.
     */
    void onLogoClick();
}
