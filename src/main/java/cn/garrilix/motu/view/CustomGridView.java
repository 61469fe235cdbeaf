/*
 * GridView whose getColumnWidth also works below API 16. On those versions it reads GridView's
 * private mColumnWidth field by reflection instead.
 */
package cn.garrilix.motu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Field;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
	@Override
    public int getColumnWidth() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return super.getColumnWidth();
        }

        // getColumnWidth() is not public before API 16, read the field directly
        try {
            // If the field is missing or access is refused, the exception is rethrown unchecked,
            // so callers get a RuntimeException instead of a wrong width. Access is switched back
            // off only after a successful read.
            Field field = GridView.class.getDeclaredField("mColumnWidth");
            field.setAccessible(true);
            int val = (int) field.get(this);
            field.setAccessible(false);
            return val;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
