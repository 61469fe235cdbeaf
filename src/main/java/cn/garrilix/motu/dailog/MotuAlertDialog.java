/*
 * Builds a simple alert dialog from a fixed layout in which the title, the message and up to three
 * buttons start hidden. Each setter shows its view, sets the text and returns the dialog, so calls
 * can be chained before show. A button click runs that button's listener, if any, and then
 * dismisses.
 */
package cn.garrilix.motu.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.photo.beautycamera.R;

import cn.garrilix.lib.utils.ClickUtils;

public class MotuAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to resolve string resources in the int overloads.
     */
    protected Context mContext;

    protected TextView mTextDescription;
    protected TextView mTextTitle;
    protected Button mBtnOk;
    protected Button mBtnCancel;
    protected Button mBtnNeutral;
    protected ClickListener mOKClickListener;
    protected ClickListener mCancelClickListener;
    protected ClickListener mNeutralClickListener;

    /**
     * Everything is hidden after the clicks are wired, so a part appears only if its setter is
     * called.
     */
    public MotuAlertDialog(Context context) {
        super(context, R.style.update_dialog);
        mContext = context;
        setContentView(R.layout.alert_dialog);
        mTextDescription = (TextView) findViewById(R.id.description_tv);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnNeutral = (Button) findViewById(R.id.btn_neutral);
        mTextTitle = (TextView) findViewById(R.id.dialog_title);

        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnNeutral.setOnClickListener(this);

        mBtnOk.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mBtnNeutral.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.GONE);
        mTextDescription.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks for which ClickUtils.shouldThrottle returns true are dropped, without calling the
        // listener or dismissing.
        if (ClickUtils.shouldThrottle()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                // A null listener is allowed; the button then only dismisses.
                if (mOKClickListener != null) {
                    mOKClickListener.onClick();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick();
                }
                dismiss();
                break;
            case R.id.btn_neutral:
                if (mNeutralClickListener != null) {
                    mNeutralClickListener.onClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Replaces any listener set earlier for this button.
     */
    public MotuAlertDialog setPositiveButton(String text, ClickListener listener) {
        mBtnOk.setVisibility(View.VISIBLE);
        mBtnOk.setText(text);
        mOKClickListener = listener;
        return this;
    }

    public MotuAlertDialog setPositiveButton(int resId, ClickListener listener) {
        setPositiveButton(mContext.getString(resId), listener);
        return this;
    }

    public MotuAlertDialog setNegativeButton(String text, ClickListener listener) {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(text);
        mCancelClickListener = listener;
        return this;
    }

    public MotuAlertDialog setNegativeButton(int resId, ClickListener listener) {
        setNegativeButton(mContext.getString(resId), listener);
        return this;
    }

    public MotuAlertDialog setNeutralButton(String text, ClickListener listener) {
        mBtnNeutral.setVisibility(View.VISIBLE);
        mBtnNeutral.setText(text);
        mNeutralClickListener = listener;
        return this;
    }

    /**
     * Wraps Dialog.setOnCancelListener so it can be chained. The listener runs on a cancel, not
     * when a button dismisses the dialog.
     */
    public MotuAlertDialog setOnDialogCancelListener(DialogInterface.OnCancelListener listener) {
        this.setOnCancelListener(listener);
        return this;
    }

    public MotuAlertDialog setNeutralButton(int resId, ClickListener listener) {
        setNeutralButton(mContext.getString(resId), listener);
        return this;
    }

    public MotuAlertDialog setMessage(String text) {
        mTextDescription.setVisibility(View.VISIBLE);
        mTextDescription.setText(text);
        return this;
    }

    public MotuAlertDialog setMessage(int resId) {
        setMessage(mContext.getString(resId));
        return this;
    }

    public MotuAlertDialog setMessageGravity(int gravity) {
        mTextDescription.setGravity(gravity);
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
     * picks this version, which also shows the title view.
     */
    public MotuAlertDialog setTitle(String title) {
        mTextTitle.setVisibility(View.VISIBLE);
        mTextTitle.setText(title);
        return this;
    }

    /**
     * Not named setTitle because Dialog already declares a void setTitle(int), and a method with
     * the same parameter but a different return type would not compile.
     */
    public MotuAlertDialog setMotuTitle(int resId) {
        setTitle(mContext.getString(resId));
        return this;
    }

    public interface ClickListener {
        public void onClick();
    }

}
