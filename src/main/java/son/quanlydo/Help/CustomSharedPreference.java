/*
 * Opens the app's SharedPreferences file in private mode under a fixed name; CustomApplication
 * builds one instance when the application starts.
 */
package son.quanlydo.Help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences file.
 */
public class CustomSharedPreference {
    private static final String PREFS_TAG = "quanlydo";
    private final SharedPreferences sharedPref;

    public CustomSharedPreference(Context context) {
        sharedPref = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
    }
}
