/*
 * Every instance shares one static, volatile chosen language. getLanguage and current fall back to
 * the device's language while none is set.
 */
package strings;

import java.util.Locale;

/**
 * The language the string dictionary is in: the device's unless one was chosen.
 */
public class DictionaryHolder {
    private static volatile String chosenLanguage;

    /** The device's language ("en", "fr" ...), "en" when it has none. */
    public static String deviceLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language == null || language.isEmpty() ? "en" : language;
    }

    public String getLanguage() {
        String chosen = chosenLanguage;
        return chosen != null ? chosen : deviceLanguage();
    }

    public void setLanguage(String language) {
        // The field is static, so a language set through any holder changes all of them, and
        // passing null brings back the device fallback.
        chosenLanguage = language;
    }

    /** The language now in use. */
    public String current() {
        return getLanguage();
    }
}
