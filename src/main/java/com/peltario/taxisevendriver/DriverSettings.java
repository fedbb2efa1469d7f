/*
 * Wraps a SharedPreferences file with typed accessors for two driver flags, on top of the base
 * Settings class that supplies the preferences object through initPreferences and getPreferences.
 */
package com.peltario.taxisevendriver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltario.core.Settings;

public class DriverSettings extends Settings {
    private static final String PUSH_ID_REGISTERED_KEY = "T7_IS_PUSH_ID_REGISTERED";
    /**
     * Null selects the app's default preferences file; any other value names a separate private
     * file.
     */
    private String mSettingsName;
    private static final String CHECKED_DONT_ASK_AGAIN_LOCATION_PERMISSION_KEY = "checked_dont_ask_again_location";

    public DriverSettings(Context context) {
        this(context, null);
    }

    public DriverSettings(Context context, String settingsName) {
        super(context);
        mSettingsName = settingsName;
    }

    @Override
    protected SharedPreferences initPreferences(Context context) {
        if (mSettingsName == null)
            return PreferenceManager.getDefaultSharedPreferences(context);
        return context.getSharedPreferences(mSettingsName, Context.MODE_PRIVATE);
    }

    public void setPushIdRegistered(boolean b) {
        // apply() updates the in-memory value at once and writes to disk asynchronously, so a read
        // right after already sees the new value.
        getPreferences().edit().putBoolean(PUSH_ID_REGISTERED_KEY, b).apply();
    }

    public boolean isPushIdRegistered() {
        // Reads false when the flag was never written.
        return getPreferences().getBoolean(PUSH_ID_REGISTERED_KEY, false);
    }

    public void setCheckedDontAskAgainLocationPermission(boolean b) {
        getPreferences().edit().putBoolean(CHECKED_DONT_ASK_AGAIN_LOCATION_PERMISSION_KEY, b).apply();
    }

    public boolean isCheckedDontAskAgainLocationPermission() {
        return getPreferences().getBoolean(CHECKED_DONT_ASK_AGAIN_LOCATION_PERMISSION_KEY, false);
    }
}
