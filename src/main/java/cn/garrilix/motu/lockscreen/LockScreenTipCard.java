package cn.garrilix.motu.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.photo.beautycamera.R;

/**
 * A charging tip; its button, like its close mark, puts it away.
 */
public class LockScreenTipCard extends LockScreenCard {

    public LockScreenTipCard(Context context) {
        super(context);
    }

    @Override
    public View createView(Activity activity) {
        return bind(activity, R.drawable.lock_card_tip, R.string.lock_tip_card_title,
                R.string.lock_tip_card_text, R.string.lock_tip_card_button);
    }

    @Override
    protected void onAction(Activity activity) {
        // Opens nothing, unlike the base card; the button only dismisses.
        dismiss();
    }
}
