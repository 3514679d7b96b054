package son.quanlydo.Help;

import android.app.Application;

import com.google.gson.Gson;

/**
 * The application object. MainLogin casts getApplicationContext() to it for the shared Gson and
 * preferences.
 */
public class CustomApplication extends Application {
    private Gson gson;
    private CustomSharedPreference shared;

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        shared = new CustomSharedPreference(this);
    }

    public Gson getGsonObject() {
        return gson;
    }

    public CustomSharedPreference getShared() {
        return shared;
    }
}
