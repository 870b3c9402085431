/*
 * Applies and remembers the user's language and region. setLocale picks a Locale, saves its parts
 * to the private "settings" preferences, makes it the JVM default and returns a context set up for
 * it. getLanguageAndRegion reads the saved parts back and fills any blank part from the system
 * locale.
 */
package com.solrolor.home.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    /**
     Creates a context whose configuration locale follows the user's language and region preferences.
     */
    private static final String SETTING = "settings";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_REGION = "region";

    public static Context setLocale(Context context, String language, String region) {
        Locale locale;
        // A blank language falls back to the first system locale and saves it, so later reads find
        // a stored value. When a language is given but the region is blank, the saved region is
        // empty.
        if (isEmpty(language)) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            saveLanguageAndRegion(context, locale.getLanguage(), locale.getCountry());
        } else if (isEmpty(region)) {
            locale = new Locale(language);
            saveLanguageAndRegion(context, locale.getLanguage(), locale.getCountry());
        }else {
            locale = new Locale(language, region);
            saveLanguageAndRegion(context, locale.getLanguage(), locale.getCountry());
        }
        // This changes the default for the whole process, so it also affects any code that formats
        // with Locale.getDefault().
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so right-to-left languages get a mirrored layout.
        configuration.setLayoutDirection(locale);
        // Callers must use the returned context, because its resources use the new locale.
        return context.createConfigurationContext(configuration);
    }

    public static void saveLanguageAndRegion(Context context, String language, String region) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LANGUAGE, language);
        editor.putString(KEY_REGION, region);
        editor.apply();
    }

    public static String getLanguageAndRegion(Context context) {
        String language = getLanguage(context);
        String region = getRegion(context);
        if (isEmpty(language)) {
            language = getSystemLanguage();
        }
        if (isEmpty(region)) {
            region = getSystemRegion();
        }
        // For example, a saved "zh" with a blank region on a system whose country is CN gives
        // "zh_CN".
        return language + "_" + region;
    }

    public static void clearLanguageSetting(Context context) {
        context.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_LANGUAGE)
                .remove(KEY_REGION)
                .apply();
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return preferences.getString(KEY_LANGUAGE, "");

    }
    public static String getRegion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return preferences.getString(KEY_REGION, "");
    }

    public static String getSystemRegion() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
    }
    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static boolean isEmpty(String str) {
        // Strings made only of whitespace count as empty.
        return str == null || str.trim().isEmpty();
    }

}
