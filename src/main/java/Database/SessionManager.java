/*
 * Reads settings from the private "session" preferences file; only the app language is read here.
 */
package Database;

import android.content.Context;
import android.content.SharedPreferences;

/** The login session, kept in SharedPreferences. */
public class SessionManager {
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    // The language code chosen for the app, English when none is set
    public String get_language() {
        // Any stored code is returned as it is, for example "fr".
        return pref.getString("language", "en");
    }
}
