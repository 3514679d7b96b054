/*
 * Robolectric tests of the password gate that the launcher intent opens while a password is
 * stored. Setup stores two passwords, and only the later one, "1234", passes. A wrong entry shows
 * a warning and starts nothing. A recognised fingerprint also passes the gate, but only on a
 * device whose shadows report a reader, an enrolled finger and a secure keyguard.
 */
package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;

import son.quanlydo.Database.Database_pass;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity login;

    @Before
    public void startWithPassword() {
        Host.boot();
        Database_pass pass = new Database_pass(RuntimeEnvironment.getApplication()).open();
        pass.createData("old");
        // Stored after "old"; wrongPasswordWarnsAndStays shows that the earlier entry no longer
        // opens the gate.
        pass.createData("1234");
        pass.close();
        // This device has no finger enrolled: the gate asks for the password alone.
        login = Host.launch();
    }

    private void logIn(String password) {
        ((EditText) login.findViewById(R.id.ed1)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void newestPasswordOpensMainActivity() {
        logIn("1234");
        assertTrue(Host.follow(login) instanceof MainActivity);
    }

    @Test
    public void wrongPasswordWarnsAndStays() {
        logIn("old");
        // A refused password leaves the warning in tv3, starts no activity and keeps the gate
        // open.
        assertEquals(login.getString(R.string.warning), ((TextView) login.findViewById(R.id.tv3)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void exitClosesTheGate() {
        login.findViewById(R.id.button_exit).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void recognisedFingerOpensMainActivity() {
        // The shadows report a reader with one enrolled finger and a secure keyguard. The gate is
        // launched again because it checks these only when it starts.
        ShadowFingerprintManager reader = Shadow.extract(login.getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        ((ShadowKeyguardManager) Shadow.extract(login.getSystemService(Context.KEYGUARD_SERVICE))).setIsKeyguardSecure(true);
        login = Host.launch();
        reader.authenticationSucceeds();
        // Idling delivers the success callback, after which the gate has started the main screen.
        ShadowLooper.idleMainLooper();
        assertTrue(Host.follow(login) instanceof MainActivity);
    }
}
