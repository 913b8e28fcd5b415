package ru.fendavex.paintball;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class UiUtils {
    private UiUtils() {
    }

    /**
     * Switches the default locale and the locale of the context's resources to the language code
     * ("en", "de", "es", "ru", "fr"), so strings loaded afterwards come in that language.
     */
    public static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
