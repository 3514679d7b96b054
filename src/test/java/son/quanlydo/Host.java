package son.quanlydo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;
import standin.AndroidKeyStoreStandIn;
import standin.MediaProviderStandIn;

/** Plays Android's part: the device's parts, then starting activities the way the system does. */
public final class Host {
    private Host() {
    }

    /** What a device has before the app starts. */
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        // One external storage, as on a device, holding DCIM/Camera.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        new File(dcim, "Camera").mkdirs();
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        // The system's documents provider for media, which the picker's document URIs name.
        ProviderInfo mediaDocuments = new ProviderInfo();
        mediaDocuments.authority = "com.android.providers.media.documents";
        mediaDocuments.packageName = "com.android.providers.media";
        mediaDocuments.name = "MediaDocumentsProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(mediaDocuments);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(mediaDocuments.packageName,
                mediaDocuments.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Each test is a new process on a device, where FileProvider's cache of roots starts empty;
        // here the class outlives a test, and with it roots under an earlier test's storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A normal permission: Android grants it at install.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /** Starts the app from its launcher intent. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that {@code from} asked for last, or returns null when it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Today plus the given days, written as the app writes dates (d/M/yyyy). */
    public static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /** Stores a thing, and its type when new, through the app's own tables; returns its id. */
    public static String thing(String title, String type, String used, String expiry, int warningDays, int favourite) {
        Application app = RuntimeEnvironment.getApplication();
        Database_type types = new Database_type(app).open();
        if (!types.getData().contains("cd:" + type + "\n")) {
            types.createData(type);
        }
        types.close();
        Database_things things = new Database_things(app).open();
        long id = things.createData(title, type, "", used, expiry, warningDays, 0, favourite);
        things.close();
        return String.valueOf(id);
    }

    /** The things table as the app exports it. */
    public static String things() {
        Database_things things = new Database_things(RuntimeEnvironment.getApplication()).open();
        String data = things.getDataexport();
        things.close();
        return data;
    }

    /** Starts the app with no password stored: it arrives at MainActivity. */
    public static MainActivity main() {
        boot();
        return (MainActivity) follow(launch());
    }

    /** Lets the main looper run what is due within a second: posted work, layout, drawing. */
    public static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the action bar item with the given id. */
    public static void tapMenu(Activity activity, int id) {
        for (ActionMenuItemView item : find(activity.getWindow().getDecorView(), ActionMenuItemView.class)) {
            if (item.getItemData().getItemId() == id) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("No action item " + id);
    }

    /** The shown row at a list position, after layout. */
    public static View row(ListView list, int position) {
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Every view of the given type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
