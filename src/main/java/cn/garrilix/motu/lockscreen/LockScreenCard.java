package cn.garrilix.motu.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.MainActivity;

import com.daldato.lockscreen.DismissablePanel;
import com.photo.beautycamera.R;

/**
 * The charging screen's card for the app itself: its button opens the app.
 */
public class LockScreenCard extends DismissablePanel {
    protected final Context mContext;

    public LockScreenCard(Context context) {
        // The application context outlives any one lock screen activity; views and intents use the
        // activity passed in.
        mContext = context.getApplicationContext();
    }

    @Override
    public View createView(final Activity activity) {
        return bind(activity, R.drawable.lock_card_camera, R.string.lock_card_title,
                R.string.lock_card_text, R.string.lock_card_button);
    }

    /**
     * Inflates the shared card layout with the given icon and texts; the button runs onAction,
     * the close mark dismisses the card.
     */
    protected View bind(final Activity activity, int icon, int title, int text, int button) {
        // With no parent given, the layout params of the file's root are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.lock_screen_card_app, null);
        ((ImageView) view.findViewById(R.id.lock_card_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.lock_card_title)).setText(title);
        ((TextView) view.findViewById(R.id.lock_card_text)).setText(text);
        TextView action = (TextView) view.findViewById(R.id.lock_card_button);
        action.setText(button);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subclasses decide what the button does.
                onAction(activity);
            }
        });
        view.findViewById(R.id.lock_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    protected void onAction(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Opens the app in a new task, then finishes the lock screen activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
