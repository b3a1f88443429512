/*
 * Reads and writes booleans in the private agreement preferences file. A key never written reads
 * as false, so an unanswered agreement counts as not agreed.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the user's answer to the agreement dialog.
 */
public final class AgreementStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("agreement", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but later reads through these preferences
        // already see the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
