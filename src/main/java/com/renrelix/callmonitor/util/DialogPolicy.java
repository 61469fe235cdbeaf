package com.renrelix.callmonitor.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.renrelix.callmonitor.RenreLixSdk;
import com.renrelix.callmonitor.registry.ComponentRegistry;

/**
 * Decides whether a card may show. The host's Gate (the scene dispatcher's caller scenes) answers
 * for each card kind: 1 spam answered, 2 spam missed, 3 stranger answered within 30 s, 4 stranger
 * answered over 30 s, 5 stranger missed, 6 contact answered, 7 outgoing over 60 s, 9 suspected
 * spam missed, 10 suspected spam answered.
 */
public class DialogPolicy {

    /**
     * The host's rule for showing a card kind; handed over through RenreLixSdk.reportEvent.
     */
    public interface Gate {
        boolean canPopDialog(int sceneryType);
    }

    /**
     * Ready once the host has handed over its gate.
     */
    public static boolean isReady() {
        return ComponentRegistry.getInstance().getComponent(Gate.class) != null;
    }

    public static boolean canPopDialog(int sceneryType) {
        Gate gate = ComponentRegistry.getInstance().getComponent(Gate.class);
        // With no gate, every card is refused.
        boolean can = gate != null && gate.canPopDialog(sceneryType);
        Logger.info("DialogPolicy", " canPopDialog " + sceneryType + " > " + can);
        return can;
    }

    /**
     * True when the number is in the phone's contacts; false too without the contacts permission.
     */
    public static boolean isContact(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Encoding keeps characters such as + and # inside one path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = RenreLixSdk.appContext.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            // Any matching row counts as a contact. Without the permission the query throws
            // SecurityException, which the catch turns into false.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the returns inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
