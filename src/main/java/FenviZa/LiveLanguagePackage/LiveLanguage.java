/*
 * Shared constants and helpers for the .lng translation files: the charset every file is read
 * and written with, and the locale key that file and flag names carry.
 */
package FenviZa.LiveLanguagePackage;

import java.util.Locale;

public class LiveLanguage {

    // Members

    public static final String DEFAULTCHARSET_FILE = "UTF-8";


    /**
     * The key as file names carry it: the language, plus "_" and the country when there is one,
     * e.g. "de" or "de_DE".
     */
    public static String getLocaleKeyFromLocale(Locale p_Locale) {
        String stringKey = p_Locale.getLanguage();
        if (p_Locale.getCountry().length() > 0) {
            stringKey += "_"+p_Locale.getCountry();
        }
        return stringKey;
    }

}
