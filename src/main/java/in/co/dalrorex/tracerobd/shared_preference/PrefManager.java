/*
 * Reads and writes one boolean in a private SharedPreferences file; a missing value reads as true,
 * so the tour shows until setFirstTimeLaunch(false) is stored.
 */
package in.co.dalrorex.tracerobd.shared_preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch mark that the trip screen's tour reads and clears.
 */
public class PrefManager {
    private static final String PREF_NAME = "tracer_pref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply saves in the background but updates memory at once, so the next read already sees
        // the new value.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
