/*
 * Robolectric tests of the main screen's tabs and its settings tab, whose list holds nine entries.
 * As these tests tap them, positions 0 to 8 are: info, password, backup, recover, colour,
 * background, share, mail and other apps. Each test launches the app, follows to MainActivity and
 * opens the settings tab. It then taps entries and checks the dialogs, the intents started, the
 * stored things and the bar colours. The colour and background entries swap the list for their own
 * choices, and picking one shows the nine settings again.
 */
package son.quanlydo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import son.quanlydo.fragment.Setting_Frag;
import son.quanlydo.fragment.Statistical_Frag;
import son.quanlydo.fragment.Utensils_Frag;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    @Before
    public void boot() {
        Host.boot();
    }

    private void tab(int id) {
        // The tab view is found inside the bottom navigation. Idling lets the fragment change and
        // the title update finish.
        main.findViewById(R.id.navigation).findViewById(id).performClick();
        Host.idle();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.actionbar_textview)).getText().toString();
    }

    private ListView open() {
        main = (MainActivity) Host.follow(Host.launch());
        tab(R.id.navigation_setting);
        return main.findViewById(R.id.list);
    }

    private View row(int position) {
        ListView list = main.findViewById(R.id.list);
        // The row is built through the adapter rather than taken from the laid-out children, so
        // any position works without layout.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps entry {@code position} of the list on screen. */
    private void tap(int position) {
        ListView list = main.findViewById(R.id.list);
        list.performItemClick(row(position), position, position);
        Host.idle();
    }

    private Intent started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Some entries start a chooser; the intent inside it is what the tests check.
        return Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void tabsSwapTheirScreensAndTitles() {
        open();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Setting_Frag);
        assertEquals(main.getString(R.string.setting).toUpperCase(), title());
        tab(R.id.navigation_living);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Statistical_Frag);
        assertEquals(main.getString(R.string.statistical).toUpperCase(), title());
        tab(R.id.navigation_things);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Utensils_Frag);
        assertEquals(main.getString(R.string.things).toUpperCase(), title());
        // Back steps through the earlier tabs to the first one, and from there leaves.
        for (int i = 0; i < 3; i++) {
            // The history is: things at launch, then settings, living and things. Three backs land
            // on things again, the first tab, and the fourth back finishes the activity.
            main.onBackPressed();
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Utensils_Frag);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void listsNineEntriesWithIcons() {
        assertEquals(9, open().getCount());
        assertEquals(main.getString(R.string.appinf), ((TextView) row(0).findViewById(R.id.tvtieude)).getText().toString());
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.help, shadowOf(((ImageView) row(0).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.other_app), ((TextView) row(8).findViewById(R.id.tvtieude)).getText().toString());
        assertEquals(R.drawable.other_apps, shadowOf(((ImageView) row(8).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoDialogRatesTheApp() {
        open();
        tap(0);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.Infomation), shadowOf(info).getMessage().toString());
        // The positive button of the info dialog opens the rating link with ACTION_VIEW.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(main.getString(R.string.applink), view.getDataString());
    }

    private Dialog passwordDialog(String old, String pass, String again) {
        // Entry 1 opens the password dialog. The helper fills the old, new and repeat fields,
        // presses save and returns the dialog so the test can read its note or whether it closed.
        tap(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed0)).setText(old);
        ((EditText) dialog.findViewById(R.id.ed1)).setText(pass);
        ((EditText) dialog.findViewById(R.id.ed2)).setText(again);
        dialog.findViewById(R.id.button_setpass).performClick();
        return dialog;
    }

    @Test
    public void firstPasswordIsSavedAndAskedFor() {
        open();
        tap(1);
        // With no password stored, the old-password field is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ed0).getVisibility());
        assertTrue(!passwordDialog("", "1234", "1234").isShowing());
        Activity login = Host.launch();
        // A fresh launch now stops at the gate and starts nothing until "1234" is entered.
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.ed1)).setText("1234");
        login.findViewById(R.id.button_login).performClick();
        assertTrue(Host.follow(login) instanceof MainActivity);
    }

    @Test
    public void storedPasswordIsCheckedThenChangedOrRemoved() {
        open();
        passwordDialog("", "1234", "1234");
        // A repeat that differs from the new password gives note1; a wrong old password gives
        // note2. Both leave the dialog open.
        TextView note = passwordDialog("1234", "5678", "567").findViewById(R.id.tv3);
        assertEquals(main.getString(R.string.note1), note.getText().toString());
        note = passwordDialog("12", "5678", "5678").findViewById(R.id.tv3);
        assertEquals(main.getString(R.string.note2), note.getText().toString());
        assertTrue(!passwordDialog("1234", "5678", "5678").isShowing());
        // The correct old password with an empty new one removes the password, so the next launch
        // goes straight to MainActivity.
        assertTrue(!passwordDialog("5678", "", "").isShowing());
        assertTrue(Host.follow(Host.launch()) instanceof MainActivity);
    }

    @Test
    public void emptyFirstPasswordLeavesTheAppOpen() {
        open();
        passwordDialog("", "", "");
        // An empty first password stores nothing that gates the app.
        assertTrue(Host.follow(Host.launch()) instanceof MainActivity);
    }

    @Test
    public void colourAndBackgroundPicksShowTheSettingsAgain() {
        open();
        // Entry 4 lists colours and entry 5 lists backgrounds. Tapping position 3 in either picks
        // one and brings the nine settings back.
        tap(4);
        tap(3);
        assertEquals(9, ((ListView) main.findViewById(R.id.list)).getCount());
        tap(5);
        tap(3);
        assertEquals(9, ((ListView) main.findViewById(R.id.list)).getCount());
    }

    @Test
    public void backupAsksForStorageFirst() {
        open();
        tap(2);
        // Without storage access, backup asks only for READ_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Only the permission requests start; no chooser.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
    }

    @Test
    public void backupThenRecoverRoundTrips() {
        grantStorage();
        Host.thing("Pot", "Kitchen", "", Host.inDays(3), 2, 1);
        Host.thing("Soap", "Bath", Host.inDays(-1), Host.inDays(9), 1, 0);
        // Recover gives records new ids, so the leading id of each record is stripped:
        // "5!Pot!…@6!Soap…" becomes "Pot!…@Soap…".
        String things = Host.things().replaceAll("(^|@)\\d+!", "$1");
        open();
        tap(2);
        String backup = started().getStringExtra(Intent.EXTRA_TEXT);
        // The backup text carries Pot's record with its empty icon and use date, and it ends with
        // the type records.
        assertTrue(backup.contains("!Pot!Kitchen!!!") && backup.endsWith("!Kitchen@2!Bath@"));

        // Lamp is added after the backup. Recovering replaces the table, so Lamp is gone and the
        // list shows the two saved things.
        Host.thing("Lamp", "Hall", "", Host.inDays(5), 1, 0);
        tap(3);
        Dialog paste = ShadowDialog.getLatestDialog();
        ((EditText) paste.findViewById(R.id.ed1)).setText(backup);
        paste.findViewById(R.id.button_edit).performClick();
        assertEquals(things, Host.things().replaceAll("(^|@)\\d+!", "$1"));
        tab(R.id.navigation_things);
        assertEquals(2, ((ListView) main.findViewById(R.id.list)).getCount());
    }

    @Test
    public void recoverRefusesTextThatIsNotABackupAndTakesOneWithNoThings() {
        grantStorage();
        Host.thing("Pot", "Kitchen", "", Host.inDays(3), 2, 1);
        String things = Host.things();
        open();
        tap(3);
        Dialog paste = ShadowDialog.getLatestDialog();
        // Empty text and a record with "one" where a number goes are both refused; the table is
        // left as it was and the dialog shows the failure text.
        for (String text : new String[]{"", "1!Lamp!Hall!!!1/1/2030!one!0!0@&&1!Hall@"}) {
            ((EditText) paste.findViewById(R.id.ed1)).setText(text);
            paste.findViewById(R.id.button_edit).performClick();
            assertEquals(things, Host.things());
            assertEquals(main.getString(R.string.data_import_fail), ((TextView) paste.findViewById(R.id.tv1)).getText().toString());
        }
        ((EditText) paste.findViewById(R.id.ed1)).setText("&&1!Hall@");
        // A backup with an empty things part before "&&" is accepted and empties the things table.
        paste.findViewById(R.id.button_edit).performClick();
        assertEquals("", Host.things());
    }

    @Test
    public void colourPickRecoloursTheBars() {
        open();
        tap(4);
        // The colour list has six choices; position 3 is the pink one.
        assertEquals(6, ((ListView) main.findViewById(R.id.list)).getCount());
        tap(3);
        int pink = ContextCompat.getColor(main, R.color.text_pink);
        assertEquals(pink, main.getWindow().getStatusBarColor());
        tab(R.id.navigation_living);
        assertEquals(pink, main.getWindow().getStatusBarColor());
        // The status-bar colour holds across a tab change and a fresh launch, so the choice is
        // stored.
        assertEquals(pink, Host.follow(Host.launch()).getWindow().getStatusBarColor());
    }

    @Test
    public void backgroundPickShowsOnTheThingsTab() {
        open();
        tap(5);
        assertEquals(7, ((ListView) main.findViewById(R.id.list)).getCount());
        // The background list has seven choices, and each row's thumbnail is a separate drawable
        // from the one applied to the things tab.
        assertEquals(R.drawable.anhnen3, shadowOf(((ImageView) row(3).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
        tap(3);
        tab(R.id.navigation_things);
        assertEquals(R.drawable.aanhnen3, shadowOf(main.findViewById(R.id.ctl).getBackground()).getCreatedFromResId());
    }

    @Test
    public void sharingEntriesOpenTheirIntents() {
        open();
        // The share entry sends the app link as plain text.
        tap(6);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.applink), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(7);
        Intent mail = started();
        // The mail entry opens a mailto: SENDTO addressed to the developer address resource.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{main.getString(R.string.devgmail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap(8);
        // The last entry views the other-apps link resource.
        assertEquals(main.getString(R.string.omachi_link), started().getDataString());
    }
}
