package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, from its launcher intent, and says where it arrived. With no
 * password stored, MainLogin hands straight on to MainActivity on the things tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host.boot();
        Activity login = Host.launch();
        Activity main = Host.follow(login);
        assertTrue(main instanceof MainActivity);
        View list = main.findViewById(R.id.list);
        String title = ((TextView) main.findViewById(R.id.actionbar_textview)).getText().toString();
        System.out.println("Started " + login.getClass().getSimpleName() + ", arrived at "
                + main.getClass().getSimpleName() + ", tab \"" + title + "\", things list shown: "
                + (list.getVisibility() == View.VISIBLE) + ", things: " + ((ListView) list).getCount());
        assertEquals(main.getString(R.string.things).toUpperCase(), title);
        assertTrue(list.isShown());
    }
}
