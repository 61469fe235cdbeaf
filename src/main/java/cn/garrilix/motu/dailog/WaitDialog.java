/*
 * Presets the alert with the storage-full title, its message and an OK button whose null listener
 * means a click only dismisses.
 */
package cn.garrilix.motu.dailog;

import android.content.Context;

import com.photo.beautycamera.R;

public class WaitDialog extends MotuAlertDialog{

	public WaitDialog(Context context){
		super(context);
		setTitle(context.getString(R.string.sdcard_full_title));
		setMessage(context.getString(R.string.sdcard_full_text));
		setPositiveButton(context.getString(R.string.ok), null);
	}
	
}
