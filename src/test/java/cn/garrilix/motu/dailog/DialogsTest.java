package cn.garrilix.motu.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.garrilix.lib.utils.ClickUtils;

import com.photo.beautycamera.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The shared dialogs where the camera and the editor show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // the click throttle is app-wide and outlives a test's looper
        ReflectionHelpers.setStaticField(ClickUtils.class, "sInstance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theOutOfMemoryDialogReportsItsButtonAndItsCancel() {
        AtomicBoolean clicked = new AtomicBoolean();
        AtomicBoolean cancelled = new AtomicBoolean();
        // The first callback is the dialog's button, the second its cancel.
        CommonDialogFragment dialog = DialogFactory.createExitDialog(() -> clicked.set(true), () -> cancelled.set(true));
        dialog.show(activity.getFragmentManager(), "");
        // show() only commits a fragment transaction; the dialog's view exists once the looper has
        // run it.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = (TextView) dialog.getView().findViewById(R.id.common_dialog_description_text_view);
        assertEquals(activity.getString(R.string.oom_exit), text.getText().toString());
        // Called directly, onCancel reports the cancel and leaves the dialog up, so its button can
        // still be pressed below.
        dialog.onCancel(dialog.getDialog());
        assertTrue(cancelled.get());
        // The view with this id runs the button callback, not the cancel one.
        dialog.getView().findViewById(R.id.custom_dialog_cancel_text_view).performClick();
        assertTrue(clicked.get());
        // The dismissal is committed on the looper; isAdded is false only after it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theFilterCameraDialogTellsTheCameraIsMissing() {
        FilterCameraDialog dialog = FilterCameraDialog.newInstance();
        dialog.show(activity.getFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = (TextView) dialog.getView().findViewById(R.id.common_dialog_tile_text_view);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(activity.getString(R.string.filter_camera_dialog_title), title.getText().toString());
        // With the enter view gone, the dialog has a single button.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.custom_dialog_enter_text_view).getVisibility());
    }

    @Test
    public void theAlertShowsOnlyTheButtonsItIsGiven() {
        AtomicBoolean ok = new AtomicBoolean();
        // The negative button is given with no action; the neutral button and the title are not
        // given at all.
        MotuAlertDialog alert = new MotuAlertDialog(activity).setMessage(R.string.if_save_net_cancel)
                .setPositiveButton(R.string.setting_image_save_yes, () -> ok.set(true))
                .setNegativeButton(R.string.setting_image_save_no, null);
        alert.show();

        assertEquals(View.GONE, alert.findViewById(R.id.btn_neutral).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.dialog_title).getVisibility());
        alert.findViewById(R.id.btn_ok).performClick();
        assertTrue(ok.get());
        // Pressing a given button both runs its action and dismisses the alert.
        assertFalse(alert.isShowing());
    }
}
