/*
 * Builds a dialog that offers a mobile-data choice, a WLAN choice and a cancel control. The
 * Builder stores optional click listeners and a title message. create() reads them once to inflate
 * the layout, size it and wire handlers only for the listeners that are set. Tapping the mobile or
 * WLAN image first switches that image to its enabled drawable and recolors its label, then passes
 * the dialog and a fixed button constant to the matching listener. All setters must run before
 * create(), because later changes are not applied to a dialog that is already built.
 */
package com.duapps.ad.search.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.resources.search.R;

public class EnableNetworkDialog extends Dialog {

	public EnableNetworkDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return the same Builder so calls can be chained, and none of them touch views.
	 */
	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener mobileClickListener;
		private DialogInterface.OnClickListener wlanClickListener;
		private DialogInterface.OnClickListener cancelClickListener;
		/**
		 * 自定义的Dialog标题
		 */
		private String message;
		/**
		 * View references are filled in by create() and read later by the click handlers, and each
		 * create() call reassigns them.
		 */
		private ImageView wlanImage;
	    private TextView wlanText;
	    private ImageView mobileImage;
	    private ImageView cancelImage;
	    private TextView mobileText;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置标题
		 *
		 * 
		 * @param message
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMobileClickListener(
				DialogInterface.OnClickListener listener) {
			this.mobileClickListener = listener;
			return this;
		}

		public Builder setWlanClickListener(
				DialogInterface.OnClickListener listener) {
			this.wlanClickListener = listener;
			return this;
		}
		
		public Builder setCancelClickListener(
				DialogInterface.OnClickListener listener) {
			this.cancelClickListener = listener;
			return this;
		}

		public EnableNetworkDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final EnableNetworkDialog dialog = new EnableNetworkDialog(context, R.style.FullHeightDialog);
			View layout = inflater.inflate(
					R.layout.search_enable_network_dialog_layout, null);
			wlanImage = (ImageView)layout.findViewById(R.id.search_wlan_image);
			wlanText = (TextView)layout.findViewById(R.id.search_wlan_text);
			mobileImage = (ImageView)layout.findViewById(R.id.search_mobile_image);
			mobileText = (TextView)layout.findViewById(R.id.search_mobile_text);
			// The content width is the screen width minus the margin on both sides, and the height
			// wraps the content; for example, a 1080 px screen with a 48 px margin gives 1080 - 96
			// = 984 px.
			int dialogWidth = context.getResources().getDisplayMetrics().widthPixels;
			dialog.setContentView(layout, new ViewGroup.LayoutParams(dialogWidth - context.getResources().getDimensionPixelSize(R.dimen.yahoo_search_dialog_margin) * 2, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Without a listener no click handler is set, so tapping the image does nothing.
			if (mobileClickListener != null) {
				((View) layout.findViewById(R.id.search_mobile_image))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mobileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.search_mobile_enable));
								mobileText.setTextColor(Color.parseColor("#FF00D32D"));
								mobileClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if (wlanClickListener != null) {
				((View) layout.findViewById(R.id.search_wlan_image))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								wlanImage.setImageDrawable(context.getResources().getDrawable(R.drawable.search_wlan_enable));
								wlanText.setTextColor(Color.parseColor("#FF00D32D"));
								wlanClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			} 
			// A tap on the surrounding cancel area is forwarded with performClick, so both the
			// area and the cancel image end in the one handler below.
			if(cancelClickListener != null){
				cancelImage = (ImageView) layout.findViewById(R.id.cancel);
				((View) layout.findViewById(R.id.cancel_area)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						cancelImage.performClick();
					}
				});
				cancelImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancelClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			// With no message, the title keeps the text from the layout.
			if (message != null) {
				((TextView) layout.findViewById(R.id.title))
						.setText(message);
			}
			return dialog;
		}
	}
}
