/*
 * Builds the settings screen in code: onCreate applies the theme, then assembles a
 * PreferenceScreen of switches, a cache-duration list and a clear-cache entry, each bound by its
 * key. The preference framework persists every change itself. Only the clear-cache entry runs app
 * code when tapped, through Util.clearCache.
 */
package com.syrarex.carrosraros.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.Util;

/**
 * Settings screen, built in code. Every entry is stored in the default shared preferences under
 * the key the rest of the app reads; the defaults match those MainActivity writes on first run.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate creates the window, so this call must stay
        // first.
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);

        // The screen comes from the activity's own preference manager, so its keyed entries read
        // and write the default shared preferences.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        screen.addPreference(switchPreference("themeWhite", R.string.settings_theme_white, false));

        // "0" turns the car cache off; "1", "2" and "3" keep cars for 1 day, 7 days or 1 month.
        ListPreference cacheType = new ListPreference(this);
        cacheType.setKey("cacheType");
        cacheType.setTitle(R.string.settings_cache_type);
        cacheType.setDialogTitle(R.string.settings_cache_type);
        cacheType.setEntries(R.array.settings_cache_type_entries);
        // ListPreference stores the chosen value as a String, so readers get "0" to "3" as text.
        // The entries array must list four labels in this same order.
        cacheType.setEntryValues(new String[]{"0", "1", "2", "3"});
        cacheType.setDefaultValue("0");
        screen.addPreference(cacheType);

        screen.addPreference(switchPreference("imageCacheEnabled", R.string.settings_image_cache, true));
        screen.addPreference(switchPreference("sendExif", R.string.settings_send_exif, true));
        screen.addPreference(switchPreference("allowPublicAppUsage", R.string.settings_allow_public_app_usage, true));
        screen.addPreference(switchPreference("openKeyboardOnStart", R.string.settings_open_keyboard, false));

        Preference clearCache = new Preference(this);
        clearCache.setTitle(R.string.settings_clear_cache);
        // Returning true marks the click as handled. The entry has no key, so tapping it stores
        // nothing.
        clearCache.setOnPreferenceClickListener(preference -> {
            Util.clearCache(SettingsActivity.this);
            return true;
        });
        screen.addPreference(clearCache);

        setPreferenceScreen(screen);
    }

    /**
     * Builds a switch bound to the key. The default applies only while that key has no stored
     * value yet.
     */
    private SwitchPreference switchPreference(String key, int title, boolean defaultValue) {
        SwitchPreference preference = new SwitchPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(defaultValue);
        return preference;
    }
}
