/*
 * A TextView for one trending term, holding its link as a URLSpan along with its position and
 * settings. The first time the view at the last position (term count minus one) draws, it sends
 * one page-view event. Each click first runs any listener the app set, then sends a click event
 * with the term text and position. For commercial terms, the setCompoundDrawables override puts
 * the commercial icon on the right. Views inflated from XML have no settings, so they send no page
 * view and keep the drawables as given.
 */
package com.yahoo.search.android.trending.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yahoo.search.android.trending.command.TaskExecutor;
import com.yahoo.search.android.trending.command.TrendingEvent;
import com.yahoo.search.android.trending.settings.TrendingSettings;
import com.yahoo.search.android.trending.utils.TrendingUtils;

public class TrendingTextView extends TextView implements View.OnClickListener {
   private static final String TAG = TrendingTextView.class.getSimpleName();
   /**
    * The listener set by the app, run before this view's own click tracking.
    */
   private OnClickListener clickListener = null;
   private TrendingSettings settings;
   private URLSpan urlSpan;
   private int mPosition;
   /**
    * Set per instance, so each view sends at most one page view. Only the view at the last
    * position ever sets it.
    */
   private boolean pageViewSent = false;
   private boolean commercial = false;

   public TrendingTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public TrendingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public TrendingTextView(Context context, int position, TrendingSettings settings, String uri, boolean isCommercial) {
      super(context);
      this.mPosition = position;
      this.settings = settings;
      this.urlSpan = new URLSpan(uri);
      this.commercial = isCommercial;
      // Registers this view as its own listener. The override below stores nothing for it, so
      // clickListener stays null.
      setOnClickListener(this);
      if (this.commercial) {
         // The override of setCompoundDrawables turns this all-null reset into the commercial icon
         // on the right.
         TrendingUtils.resetCompoundDrawables(this, this.getContext(), this.settings);
      }

   }

   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // For a term count of 10, only position 9 sends the page view. If fewer terms come back, no
      // view has that position and no page view is sent.
      if (!this.pageViewSent && this.settings != null && this.mPosition == this.settings.getTermCount() - 1) {
         TrendingEvent event = new TrendingEvent(this.getContext(), "native_sb_pageview", this.settings);
         TaskExecutor.getInstance().execute(event);
         this.pageViewSent = true;
      }

   }

   /**
    * This view always stays the real listener. Any other listener is kept to be chained, and
    * passing null clears it.
    */
   public void setOnClickListener(OnClickListener listener) {
      super.setOnClickListener(this);
      if (!(listener instanceof TrendingTextView)) {
         this.clickListener = listener;
      }

   }

   public void onClick(View v) {
      if (this.clickListener != null) {
         this.clickListener.onClick(v);
      }

      TrendingEvent event = new TrendingEvent(this.getContext(), "native_sb_click", this.settings);
      event.setClickedTerm(this.getText().toString());
      event.setPosition(this.mPosition);
      TaskExecutor.getInstance().execute(event);
   }

   public URLSpan[] getUrls() {
      // Returns only the span built from the term's URL, not spans found in the text.
      return new URLSpan[]{this.urlSpan};
   }

   public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
      // When settings are present and the term is commercial, the right drawable passed in is
      // ignored and the sized commercial icon is used.
      super.setCompoundDrawables(left, top, this.settings != null && this.commercial?TrendingUtils.getCommercialIcon(this.getContext(), this.settings):right, bottom);
   }
}
