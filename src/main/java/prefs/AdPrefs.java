package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The stored install credits, and the reward ad's state. A new user starts with 3 installs.
 */
public final class AdPrefs {
    /** 1 while a credit is granted without a video, 2 once a reward video is shown. */
    public static int adState = 0;
    /** The activity that last asked for a reward. */
    public static Activity currentActivity;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    public static int getInstallCount(Context context) {
        return prefs(context).getInt("install_count", 3);
    }

    public static void setInstallCount(Context context, int count) {
        prefs(context).edit().putInt("install_count", count).apply();
    }

    /**
     * Ads can be fetched only with a connected network.
     */
    public static boolean canShowAds(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
