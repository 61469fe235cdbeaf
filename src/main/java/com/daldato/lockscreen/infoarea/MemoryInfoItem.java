/*
 * Reports used memory as a percent, recomputed from LockScreenSupport.getMemoryInfo on each
 * getPercent call. It never calls notifyChanged, so its listeners are never notified.
 */
package com.daldato.lockscreen.infoarea;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.LockScreenSupport;
import com.daldato.lockscreen.util.Logger;

public class MemoryInfoItem extends InfoItem {
    public MemoryInfoItem(Context context) {
        super(context);
    }

    @Override
    public void onClick() {

    }

    @Override
    public int getPercent() {
        int[] ints = LockScreenSupport.getMemoryInfo();
        // The array is read as available amount at index 0 and total at index 1.
        int availableMemory = ints[0];
        int totalMemory = ints[1];
        int memoryPercent = 0;
        // A zero total returns 0 instead of dividing by zero.
        if (totalMemory != 0) {
            // Integer division truncates: available 1000 of total 4000 gives 3000*100/4000 = 75,
            // and 1001 of 4000 gives 74.
            memoryPercent = (totalMemory - availableMemory) * 100 / totalMemory;
            if (Logger.DEBUG) {
                // Debug-only log; dividing by 1024 changes only the logged figures, not the
                // returned percent.
                float usedMem = (totalMemory - availableMemory) / 1024.0f;
                float totalMem = totalMemory / 1024.0f;
                Logger.e("InfoArea", "UsedMemory:" + usedMem + " TotalMemory:" + totalMem
                                   + " Percent:" + memoryPercent);
            }
        }
        return memoryPercent;
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.info_aree_memory_title);
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public String getTag() {
        return "lsiam";
    }
}
