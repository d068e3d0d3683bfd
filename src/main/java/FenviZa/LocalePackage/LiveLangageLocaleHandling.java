/*
 * Static helpers that turn locale keys such as "de" or "de_DE" into locales, check them against
 * the ISO code lists, and give a locale's display names in the default locale.
 */
package FenviZa.LocalePackage;

import java.util.Arrays;
import java.util.Locale;

public class LiveLangageLocaleHandling {

    /**
     * A package name as a resource path: "FenviZa.FlagsPackage" gives "FenviZa/FlagsPackage".
     */
    public static String getName_ReplacedPoint(String p_Name) {
        return p_Name.replace('.', '/');
    }

    /**
     * True for an ISO language code alone or followed by "_" and an ISO country code, in the
     * exact case the lists use ("de", "de_DE"); false for "", "app" or "app_de".
     */
    public static boolean isLocaleKeyValid(String p_LocaleKey) {
        if (p_LocaleKey == null) {
            return false;
        }
        String [] o_KeyParts = p_LocaleKey.split("_", -1);
        if (o_KeyParts.length > 2) {
            return false;
        }
        if (!Arrays.asList(Locale.getISOLanguages()).contains(o_KeyParts[0])) {
            return false;
        }
        if (o_KeyParts.length == 2) {
            return Arrays.asList(Locale.getISOCountries()).contains(o_KeyParts[1]);
        }
        return true;
    }

    /**
     * The locale of a valid key, or null for "" and any other invalid key.
     */
    public static Locale getLocaleFromLocaleKey(String p_LocaleKey) {
        if (!isLocaleKeyValid(p_LocaleKey)) {
            return null;
        }
        String [] o_KeyParts = p_LocaleKey.split("_", -1);
        if (o_KeyParts.length == 2) {
            return new Locale(o_KeyParts[0], o_KeyParts[1]);
        }
        return new Locale(o_KeyParts[0]);
    }

    public static String getLanguageName(Locale p_Locale) {
        return p_Locale.getDisplayLanguage();
    }

    /**
     * "" when the locale has no country.
     */
    public static String getCountryName(Locale p_Locale) {
        return p_Locale.getDisplayCountry();
    }

    public static String getDisplayLanguage(Locale p_Locale) {
        return getLanguageName(p_Locale);
    }

    public static String getDisplayCountry(Locale p_Locale) {
        return getCountryName(p_Locale);
    }

}
