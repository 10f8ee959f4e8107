/*
 * Stores one string under a key in the app's default shared preferences; apply() writes it
 * asynchronously.
 */
package lansaro.tambolanumbers;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceSaver {

    public static void save(Context context, String key, String value)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
