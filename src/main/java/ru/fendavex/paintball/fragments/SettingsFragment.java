/*
 * Preference screen for the app's settings, inflated from one XML resource at the root key the
 * fragment is opened with. onCreate removes certain preferences from the screen and registers a
 * listener on the default shared preferences that reacts to currency, sound folder and language
 * changes. On the achievements screen, onCreate also attaches summaries built from each entered
 * value, and onDestroy unregisters the listener. Static getAllCurrencies builds the sorted,
 * duplicate-free currency list that initCurrencyPref loads into the currency preference.
 * initFieldPref makes the field preference open a dialog.
 */
package ru.fendavex.paintball.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.UiUtils;
import ru.fendavex.paintball.dialogs.FieldListDialog;

public class SettingsFragment extends PreferenceFragmentCompat {
    private ListPreference mCurrencyPreference;
    private Preference mFieldPreference;
    private Preference mPointBreakTimePreference;
    /**
     * Held in a field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;


    /**
     * Fragments are recreated through a public no-argument constructor, so this constructor must
     * stay.
     */
    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls onCreatePreferences, so the preference screen exists before the
        // lookups below.
        super.onCreate(savedInstanceState);
        mFieldPreference = getPreferenceScreen().findPreference(getString(R.string.pref_fields_key));
        mPointBreakTimePreference = getPreferenceScreen().findPreference(getString(R.string.pref_point_break_time_key));
        mCurrencyPreference = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.pref_currency_key));
        // The field preference alone decides the removal: when it is on the current screen, the
        // field, point break time and currency preferences are all taken off it.
        if (mFieldPreference != null) {
            getPreferenceScreen().removePreference(mFieldPreference);
            getPreferenceScreen().removePreference(mPointBreakTimePreference);
            getPreferenceScreen().removePreference(mCurrencyPreference);
        }
        preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                  String key) {
                // A currency change refreshes the app-wide currency, and a sound folder change
                // reloads the sounds.
                if (key.equals(getString(R.string.pref_currency_key))) {
                    PaintBallApp.refreshCurrency();
                }
                if (key.equals(getString(R.string.pref_sound_folder_key))) {
                    PaintBallApp.initSounds();
                }
                // Applies the saved language to the context, then recreates the activity so it is
                // rebuilt after the change.
                if (key.equals("pref_language")) {
                    UiUtils.setLanguage(getContext(), PrefUtils.getLanguage(getContext()));
                    getActivity().recreate();
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        // On the achievements screen, three achievements times three tiers each get a provider
        // that pairs the achievement's text resource with a tier suffix resource.
        if (getPreferenceScreen().getKey().equalsIgnoreCase("achievementsScreen")) {
            getPreferenceScreen().findPreference("pref_achievement_conqueror_1").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_conqueror_text, R.string.pref_achievement_1));
            getPreferenceScreen().findPreference("pref_achievement_conqueror_2").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_conqueror_text, R.string.pref_achievement_2));
            getPreferenceScreen().findPreference("pref_achievement_conqueror_3").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_conqueror_text, R.string.pref_achievement_3));

            getPreferenceScreen().findPreference("pref_achievement_unbeatable_1").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_unbeatable_text, R.string.pref_achievement_1));
            getPreferenceScreen().findPreference("pref_achievement_unbeatable_2").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_unbeatable_text, R.string.pref_achievement_2));
            getPreferenceScreen().findPreference("pref_achievement_unbeatable_3").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_unbeatable_text, R.string.pref_achievement_3));

            getPreferenceScreen().findPreference("pref_achievement_strategist_1").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_strategist_text, R.string.pref_achievement_1));
            getPreferenceScreen().findPreference("pref_achievement_strategist_2").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_strategist_text, R.string.pref_achievement_2));
            getPreferenceScreen().findPreference("pref_achievement_strategist_3").setSummaryProvider(
                    new AchievementsSummaryProvider(R.string.pref_achievement_strategist_text, R.string.pref_achievement_3));
        }
    }


    /**
     * Because this is an inner class, getString resolves through the enclosing fragment, which
     * must be attached when the summary is requested.
     */
    class AchievementsSummaryProvider implements Preference.SummaryProvider<EditTextPreference> {

        private final int stringResource;
        private final int postfixResource;

        AchievementsSummaryProvider(int stringResource, int postfixResource) {
            this.stringResource = stringResource;
            this.postfixResource = postfixResource;
        }

        @Override
        public CharSequence provideSummary(EditTextPreference preference) {
            // An empty or null value shows "Not set". Otherwise the value is formatted into
            // stringResource and the postfix string is appended. For example, a value of "3" gives
            // the achievement text with 3 filled in, followed by the tier suffix.
            String text = preference.getText();
            if (TextUtils.isEmpty(text)) {
                return "Not set";
            } else {
                return getString(stringResource, text) + getString(postfixResource);
            }
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey selects which sub-screen of R.xml.pref to show; null shows the whole hierarchy.
        setPreferencesFromResource(R.xml.pref,rootKey);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is reapplied each time the fragment returns to the
        // foreground.
        getActivity().setTitle(R.string.settings_title);
    }

    public void initFieldPref() {
        mFieldPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning true marks the click as handled.
                new FieldListDialog().show(getFragmentManager(), "field_dialog");
                return true;
            }
        });
    }

    public void initCurrencyPref() {
        // res and codes are filled in parallel, so the display name at index i matches the
        // currency code at index i.
        List<String> res = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        getAllCurrencies(res, codes);
        mCurrencyPreference.setEntries(res.toArray(new String[0]));
        mCurrencyPreference.setEntryValues(codes.toArray(new String[0]));
    }

    public static void getAllCurrencies(List<String> res, List<String> codes) {
        Locale[] locs = Locale.getAvailableLocales();
        List<Currency> currencies = new ArrayList<>();
        for (Locale loc : locs) {
            // Currency.getInstance throws for locales without a supported country, such as
            // language-only locales; those are skipped.
            try {
                currencies.add(Currency.getInstance(loc));
            } catch (Exception exc) {
                // No currency for this locale
            }
        }
        // Sorting by display name in the default locale happens before deduplication, so the first
        // copy of each currency keeps its sorted place.
        Collections.sort(currencies, new Comparator<Currency>() {
            @Override
            public int compare(Currency c1, Currency c2) {
                return c1.getDisplayName().compareTo(c2.getDisplayName());
            }
        });
        // Currency keeps one instance per code, so the set drops repeats such as USD from both
        // en_US and es_US while keeping the sorted order.
        LinkedHashSet<Currency> set = new LinkedHashSet<Currency>(currencies);
        for (Currency currency : set) {
            res.add(currency.getDisplayName(Locale.getDefault()));
            codes.add(currency.getCurrencyCode());
        }
    }

    @Override
    public Fragment getCallbackFragment() {
        // Returning this makes the preference library look for its callback interfaces on this
        // fragment.
        return this;
    }
}
