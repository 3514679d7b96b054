/*
 * Robolectric tests of the detail screen for one stored thing, reached as a user reaches it:
 * launch, follow to the main screen, tap a row in the things list, then follow to the activity
 * that tap starts. Each test stores two things first, so row 0 shows Towel and row 1 shows Pot.
 * The assertions read the views and the export string from Host.things(), where each record is
 * id!title!type!icon!used!expiry!warning!renew!favourite and ends with "@". Field order and date
 * form (d/M/yyyy) must match exactly, because the tests compare whole substrings.
 */
package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private String towel;
    private Activity detail;

    @Before
    public void store() {
        Host.boot();
        // Towel: used five days ago, expires in ten, warning 9, favourite; its id is kept so later
        // tests can match its record at the head of the export.
        towel = Host.thing("Towel", "Bath", Host.inDays(-5), Host.inDays(10), 9, 1);
        // Pot has an empty use date, expires in three days, has warning 1 and is not favourite,
        // which covers the screen's empty-date branch.
        Host.thing("Pot", "Kitchen", "", Host.inDays(3), 1, 0);
    }

    /** From the app's start: a tap on the thing's row in the things tab. */
    private Activity open(int row) {
        // With no password stored the launcher activity forwards straight to the main screen,
        // which follow() then starts.
        Activity main = Host.follow(Host.launch());
        ListView list = main.findViewById(R.id.list);
        // Host.row idles first so the list is laid out and the child for this position exists.
        list.performItemClick(Host.row(list, row), row, 0);
        // Kept in the field so text() and click() read the screen just opened; a later open()
        // replaces it.
        detail = Host.follow(main);
        return detail;
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
        // Idling runs the work the click posted, such as the table write and the view refresh,
        // before the test asserts.
        Host.idle();
    }

    @Test
    public void showsTheThing() {
        open(0);
        assertEquals("Towel", text(R.id.tv1));
        assertEquals(detail.getString(R.string.type) + ": Bath", text(R.id.tv2));
        assertEquals(detail.getString(R.string.date_use) + ": " + Host.inDays(-5), text(R.id.tv3));
        assertEquals(detail.getString(R.string.expir_date) + ": " + Host.inDays(10), text(R.id.tv4));
        // The day counts are worked from the dates: used five days ago gives "5", and an expiry
        // ten days ahead is shown as 9 remaining days.
        assertEquals(detail.getString(R.string.used, "5") + ", " + detail.getString(R.string.expires_later) + " 9 "
                + detail.getString(R.string.date), text(R.id.tv5));
        assertEquals("9", text(R.id.tv7));
        // The value in tv7 is drawn in the red text colour.
        assertEquals(ContextCompat.getColor(detail, R.color.text_red), ((TextView) detail.findViewById(R.id.tv7)).getCurrentTextColor());
        assertEquals("0", text(R.id.tv8));
        // Towel is stored as favourite (1), so the favourite image has a drawable;
        // favouriteToggles checks that it is cleared.
        assertNotNull(((ImageView) detail.findViewById(R.id.imagehobby)).getDrawable());
    }

    @Test
    public void aThingWithoutUseDateOpensAndItsUseDateCanBePicked() {
        open(1);
        // An empty use date shows the unknown string instead of a date.
        assertEquals(detail.getString(R.string.unknown), text(R.id.tv3));
        // With no use date the "used" part is left out, and an expiry three days ahead reads as 2
        // days.
        assertEquals(detail.getString(R.string.expires_later) + " 2 " + detail.getString(R.string.date), text(R.id.tv5));
        detail.findViewById(R.id.button_edit).performClick();
        // The use-date button in the edit dialog opens a DatePickerDialog; with no stored date it
        // starts on today.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_date_sd).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
    }

    @Test
    public void shareSendsTheDetailsAsText() {
        open(0);
        detail.findViewById(R.id.button_share).performClick();
        // In the share dialog this button chooses text; PhotoTest uses button_exit for the image.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_deleteall).performClick();
        // The activity started is a chooser, and it wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text must match character for character, including the two spaces after the expiry
        // label and the renew count 0.
        assertEquals(detail.getString(R.string.things) + ": Towel\n" + detail.getString(R.string.type) + ": Bath\n"
                + detail.getString(R.string.date_use) + ": " + Host.inDays(-5) + "\n" + detail.getString(R.string.expir_date)
                + ":  " + Host.inDays(10) + "\n" + detail.getString(R.string.renewed) + ": 0 " + detail.getString(R.string.lan),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyStoresTheSameThingNotFavourite() {
        open(0);
        click(R.id.button_copy);
        // The copy is appended as the last record with " COPY" after the title and favourite set
        // to 0; every other field is unchanged.
        assertTrue(Host.things().endsWith("!Towel COPY!Bath!!" + Host.inDays(-5) + "!" + Host.inDays(10) + "!9!0!0@"));
        assertEquals(detail.getString(R.string.succeed_copy_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheThing() {
        open(1);
        click(R.id.button_delete);
        // Row 1 (Pot) is deleted first, so Towel is the only thing left.
        assertFalse(Host.things().contains("!Pot!"));
        // Once Pot is gone Towel is row 0, and deleting it empties the table, so the export is the
        // empty string.
        open(0);
        click(R.id.button_delete);
        assertEquals("", Host.things());
    }

    @Test
    public void favouriteToggles() {
        open(0);
        click(R.id.button_hobby);
        // The record keeps its id and place at the head of the export; only the last field flips
        // from 1 to 0.
        assertTrue(Host.things().startsWith(towel + "!Towel!Bath!!" + Host.inDays(-5) + "!" + Host.inDays(10) + "!9!0!0@"));
        assertNull(((ImageView) detail.findViewById(R.id.imagehobby)).getDrawable());
        click(R.id.button_hobby);
        assertTrue(Host.things().startsWith(towel + "!Towel!Bath!!" + Host.inDays(-5) + "!" + Host.inDays(10) + "!9!0!1@"));
        assertNotNull(((ImageView) detail.findViewById(R.id.imagehobby)).getDrawable());
    }

    @Test
    public void renewCountsAndRestartsTheDates() {
        open(0);
        click(R.id.button_renew);
        // Renew sets both the use date and the expiry to today, raises the renew count from 0 to
        // 1, and keeps warning and favourite.
        assertTrue(Host.things().startsWith(towel + "!Towel!Bath!!" + Host.inDays(0) + "!" + Host.inDays(0) + "!9!1!1@"));
        assertEquals("1", text(R.id.tv8));
    }

    @Test
    public void editWritesEveryField() {
        open(1);
        click(R.id.button_edit);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner types = edit.findViewById(R.id.sp_type);
        // The spinner and the type text both start at Pot's stored type.
        assertEquals("Kitchen", types.getSelectedItem());
        assertEquals("Kitchen", ((EditText) edit.findViewById(R.id.ed2)).getText().toString());
        // The settings button in the edit dialog starts TypeActivity.
        edit.findViewById(R.id.setting).performClick();
        assertEquals(TypeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The expiry picker opens on Pot's stored expiry, three days ahead.
        edit.findViewById(R.id.button_date_han).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(expiry.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        // DatePicker months are zero-based, so (2031, 1, 2) is 2 February 2031, stored as
        // "2/2/2031".
        picker.updateDate(2031, 1, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        ((EditText) edit.findViewById(R.id.ed1)).setText("");
        // The checks run in order: an empty name gives warning1, an empty ed6 gives warning4, and
        // an empty ed5 gives warning6. The dialog stays open on each failure.
        edit.findViewById(R.id.button_update).performClick();
        assertEquals(detail.getString(R.string.warning1), ((TextView) edit.findViewById(R.id.tv6)).getText().toString());
        ((EditText) edit.findViewById(R.id.ed1)).setText("big pot");
        ((EditText) edit.findViewById(R.id.ed6)).setText("");
        edit.findViewById(R.id.button_update).performClick();
        assertEquals(detail.getString(R.string.warning4), ((TextView) edit.findViewById(R.id.tv6)).getText().toString());
        ((EditText) edit.findViewById(R.id.ed6)).setText("6");
        ((EditText) edit.findViewById(R.id.ed5)).setText("");
        edit.findViewById(R.id.button_update).performClick();
        assertEquals(detail.getString(R.string.warning6), ((TextView) edit.findViewById(R.id.tv6)).getText().toString());
        ((EditText) edit.findViewById(R.id.ed2)).setText("cellar");
        ((EditText) edit.findViewById(R.id.ed5)).setText("4");
        // Only when all checks pass does the update write and close the dialog.
        edit.findViewById(R.id.button_update).performClick();

        assertFalse(edit.isShowing());
        // "big pot" and "cellar" are stored capitalised. ed6 lands in the warning field (6) and
        // ed5 in the renew field (4); use date and icon stay empty.
        assertTrue(Host.things().endsWith("!Big pot!Cellar!!!2/2/2031!6!4!0@"));
        assertEquals("Big pot", text(R.id.tv1));
        assertEquals(detail.getString(R.string.type) + ": Cellar", text(R.id.tv2));
        detail.findViewById(R.id.button_edit).performClick();
        // The new type Cellar was added to the types, so the spinner now offers three: Bath,
        // Kitchen and Cellar.
        assertEquals(3, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.sp_type)).getCount());
    }

    @Test
    public void menuOpensTypesAndHomeOrBackReturnToMain() {
        open(0);
        Host.tapMenu(detail, R.id.type);
        assertEquals(TypeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Home and back both finish the detail screen and start MainActivity again.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        open(0).onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
