/*
 * Hosts the preferences fragment for the theme choice and for the share, rate, more-apps,
 * social-page and feedback entries. The activity starts with RESULT_CANCELED. The fragment
 * switches it to RESULT_OK only when the theme list gets a different value, which lets the caller
 * decide whether to rebuild its screen. Taps on the other entries are routed by key to the
 * activity's helper methods.
 */
package com.melmeren.karaoke.arirang.setting;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.melmeren.extensions.RicoActivity;
import com.melmeren.extensions.RicoUtils;
import com.melmeren.karaoke.arirang.R;

/**
 * The "More" screen: the theme, and the links to share, rate and reach the studio. The result is
 * RESULT_OK when the theme was changed.
 */
public class SettingsActivity extends RicoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // This is set before any change, so leaving without a theme change reports cancelled.
        setResult(RESULT_CANCELED);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            findPreference("pref_theme").setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Picking the value already selected leaves the result as it was; returning true lets
            // the preference store the new value either way.
            if (!newValue.equals(((ListPreference) preference).getValue())) {
                getActivity().setResult(RESULT_OK);
            }
            return true;
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            SettingsActivity activity = (SettingsActivity) getActivity();
            switch (preference.getKey()) {
                case "share":
                    activity.shareApp(getString(R.string.app_name));
                    break;
                case "rate":
                    activity.rateApp();
                    break;
                case "more_apps":
                    activity.moreApp();
                    break;
                case "facebook":
                    activity.goToFacebook();
                    break;
                case "googleplus":
                    activity.goToGooglePlus();
                    break;
                case "feedback":
                    RicoUtils.sendEmailFeedback(activity);
                    break;
                default:
                    // Any other key, including the theme list, goes to the default handling.
                    return super.onPreferenceTreeClick(preferenceScreen, preference);
            }
            return true;
        }
    }
}
