/*
 * Drives the things tab of MainActivity over a stored Milk, Soap and Towel: the list and grid
 * views, the type spinner, search, sorting, the add dialog and each row's bottom sheet. Every test
 * starts through storeThingsAndStart, which stores the three things and follows the launch into
 * MainActivity. Results are read back through the list adapter, the next started activity and
 * Host.things(), whose records each end in "@" and hold "!"-separated fields with the id first.
 * titles, choose, openedId, openAdd, pick and sheet wrap the repeated steps, so each test reads as
 * a user's path.
 */
package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import son.quanlydo.Database.Database_things;

@RunWith(RobolectricTestRunner.class)
public class ThingsTabTest {
    /**
     * These hold the ids returned by Host.thing, which are compared with the id extra that a
     * tapped thing opens with.
     */
    private String milk, soap, towel;
    private MainActivity main;
    private ListView list;

    @Before
    public void storeThingsAndStart() {
        Host.boot();
        // Milk is two days from expiry, has an amount of 3 and is the only favourite; Towel alone
        // has a start date, five days ago.
        milk = Host.thing("Milk", "Kitchen", "", Host.inDays(2), 3, 1);
        soap = Host.thing("Soap", "Bath", "", Host.inDays(30), 1, 0);
        towel = Host.thing("Towel", "Bath", Host.inDays(-5), Host.inDays(10), 1, 0);
        main = (MainActivity) Host.follow(Host.launch());
        list = main.findViewById(R.id.list);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each row is built afresh from the adapter rather than taken from on-screen children, so rows
     * outside the visible area count too.
     */
    private String titles(ListView view) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            titles.append(text(view.getAdapter().getView(i, null, view), R.id.tvtieude)).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * Idling lets the new selection take effect before the list is read.
     */
    private void choose(int position) {
        Spinner spinner = main.findViewById(R.id.sp_type);
        spinner.setSelection(position);
        Host.idle();
    }

    /**
     * This also asserts that the started screen is Things_Detail, so callers only need to compare
     * ids.
     */
    private String openedId() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Things_Detail.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }

    @Test
    public void listShowsEveryThingAndTheSpinnerFilters() {
        assertEquals("Milk Soap Towel", titles(list));
        View first = Host.row(list, 0);
        assertEquals(main.getString(R.string.type) + ": Kitchen", text(first, R.id.tvchuyende));
        // Whole days left, counted from now to the expiry day's midnight.
        assertEquals("1", text(first, R.id.tv1));
        assertEquals(ContextCompat.getColor(main, R.color.text_red), ((TextView) first.findViewById(R.id.tv1)).getCurrentTextColor());
        // Milk, with one day left, is red; Soap, weeks away, is grey.
        assertEquals(ContextCompat.getColor(main, R.color.text_grey), ((TextView) Host.row(list, 1).findViewById(R.id.tv1)).getCurrentTextColor());

        Spinner spinner = main.findViewById(R.id.sp_type);
        // Spinner entry 1 is the favourites, counted as 1 since only Milk is one; entry 3 is the
        // Bath type in this data.
        View favourite = spinner.getAdapter().getView(1, null, spinner);
        assertEquals(main.getString(R.string.favorite) + " 1", text(favourite, R.id.textView_item_name) + text(favourite, R.id.textView_item_percent));
        choose(1);
        assertEquals("Milk", titles(list));
        choose(3);
        assertEquals("Soap Towel", titles(list));
    }

    @Test
    public void gridShowsTheChosenThingsAndOpensTheTappedOne() {
        choose(3);
        main.findViewById(R.id.img_gridView).performClick();
        GridView grid = main.findViewById(R.id.gridView);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getCount());
        // With Bath chosen, tile 1 is Towel, whereas position 1 of the full list would be Soap, so
        // this proves the tap maps through the filtered things.
        grid.performItemClick(null, 1, 1);
        assertEquals(towel, openedId());

        // Switching back to the list keeps the Bath filter.
        main.findViewById(R.id.img_listView).performClick();
        assertTrue(list.isShown());
        assertEquals("Soap Towel", titles(list));
    }

    @Test
    public void rowsAndTilesShowOnlyTheirOwnPictureAndAnyExpiry() throws IOException {
        File photo = new File(main.getFilesDir(), "milk.jpg");
        assertTrue(photo.createNewFile());
        Database_things things = new Database_things(main).open();
        // Milk is given a real picture file so that row 0 has an image that a reused view could
        // leave behind.
        things.updateall(milk, "Milk", "Kitchen", photo.getPath(), "", Host.inDays(2), 3, 0, 1);
        things.close();
        Host.thing("Jar", "Kitchen", "", "2030-12-31", 1, 0);
        // Relaunching makes the screen load the changed store.
        main = (MainActivity) Host.follow(Host.launch());
        list = main.findViewById(R.id.list);
        main.findViewById(R.id.img_gridView).performClick();
        GridView grid = main.findViewById(R.id.gridView);
        // A view handed back for reuse shows the next thing's own picture or none, and an expiry
        // that does not parse counts as today.
        for (AbsListView view : new AbsListView[]{list, grid}) {
            int picture = view == list ? R.id.icon : R.id.imageView;
            View reused = view.getAdapter().getView(0, null, view);
            assertNotNull(((ImageView) reused.findViewById(picture)).getDrawable());
            // Milk's view is passed back as convertView for Jar at index 3, to check that its
            // picture is cleared rather than kept.
            reused = view.getAdapter().getView(3, reused, view);
            assertNull(((ImageView) reused.findViewById(picture)).getDrawable());
            assertEquals("0", text(reused, R.id.tv1));
        }
        grid.performItemClick(null, 3, 3);
        // The detail screen opened from Jar's tile also shows 0 days.
        assertEquals("0", text(Host.follow(main).findViewById(android.R.id.content), R.id.tv7));
    }

    @Test
    public void gridTapAfterASearchOpensTheTappedTile() {
        SearchView search = Host.find(main.getWindow().getDecorView(), SearchView.class).get(0);
        search.setIconified(false);
        search.setQuery("O", false);
        main.findViewById(R.id.img_gridView).performClick();
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        // The tile at position 2 must carry Towel's title and expiry in the tieude and hethan
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("Towel", next.getStringExtra("tieude"));
        assertEquals(Host.inDays(10), next.getStringExtra("hethan"));
    }

    @Test
    public void filterSortsByExpiry() {
        Host.thing("Rice", "Kitchen", "", Host.inDays(1), 1, 0);
        // Rice was stored after launch, so its appearance shows the sort reads the store again;
        // the order is by nearest expiry: 1, 2, 10, then 30 days.
        Host.tapMenu(main, R.id.filter);
        assertEquals("Rice Milk Towel Soap", titles(list));
        assertEquals(main.getString(R.string.sortby_expir_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchKeepsMatchingTitlesUntilClosed() {
        SearchView search = Host.find(main.getWindow().getDecorView(), SearchView.class).get(0);
        search.setIconified(false);
        // An upper-case O keeps Soap and Towel, which only hold a lower-case o, so the match
        // ignores case; Milk holds no o.
        search.setQuery("O", false);
        assertEquals("Soap Towel", titles(list));
        search.setQuery("", false);
        // Clearing the query and closing the search brings back all three things.
        search.setIconified(true);
        assertEquals("Milk Soap Towel", titles(list));
    }

    @Test
    public void tappingARowOpensItsDetail() {
        // Row 1 of the unfiltered list is Soap.
        list.performItemClick(Host.row(list, 1), 1, 0);
        assertEquals(soap, openedId());
    }

    private View openAdd() {
        Host.tapMenu(main, R.id.add);
        // The dialog's root is reached through one of its fields, so the whole form can be
        // searched by id.
        return ShadowDialog.getLatestDialog().findViewById(R.id.ed1).getRootView();
    }

    private void pick(View form, int button, int checkbox, boolean spinStyle, int year, int month, int day) {
        ((CheckBox) form.findViewById(checkbox)).setChecked(spinStyle);
        // The mode checkbox is set before the date button opens the picker.
        form.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2030, 11, 31 is 31 December and shows as 31/12/2030,
        // and 2026, 0, 5 is stored as 5/1/2026.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void addSavesANewThingWithItsNewType() {
        View form = openAdd();
        // The amount field starts at 1.
        assertEquals("1", ((EditText) form.findViewById(R.id.ed5)).getText().toString());
        ((EditText) form.findViewById(R.id.ed1)).setText("rice");
        ((EditText) form.findViewById(R.id.ed2)).setText("pantry");
        pick(form, R.id.button_date_sd, R.id.checkBox_Mode_sd, true, 2026, 0, 5);
        pick(form, R.id.button_date_han, R.id.checkBox_Mode_han, false, 2030, 11, 31);
        assertEquals("31/12/2030", ((EditText) form.findViewById(R.id.ed4)).getText().toString());
        form.findViewById(R.id.setting).performClick();
        // The setting button leaves for TypeActivity, and the form must still save afterwards.
        assertEquals(TypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        form.findViewById(R.id.button_update).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The title and type were typed in lower case and are stored capitalised, with an empty
        // photo field and an amount of 1.
        assertTrue(Host.things().endsWith("!Rice!Pantry!!5/1/2026!31/12/2030!1!0!0@"));
        assertEquals("Milk Soap Towel Rice", titles(list));
        View row = list.getAdapter().getView(3, null, list);
        assertEquals(main.getString(R.string.expir_date) + ": 31/12/2030", text(row, R.id.tvhandung));
        // Record 3 belongs to Rice, and its first field is the id.
        String rice = Host.things().split("@")[3].split("!")[0];
        list.performItemClick(row, 3, 0);
        assertEquals(rice, openedId());
        // Rice is not a favourite, so the favourites entry still holds only Milk.
        choose(1);
        assertEquals("Milk", titles(list));
    }

    @Test
    public void addAfterOpeningAThingWithAPhotoStoresNoPhoto() {
        Database_things things = new Database_things(RuntimeEnvironment.getApplication()).open();
        // Lamp has a photo path, and opening Lamp before adding must not pass that path on to the
        // new thing.
        things.createData("Lamp", "Hall", "/sdcard/DCIM/things/avatar_Lamp.jpg", "", Host.inDays(5), 1, 0, 0);
        things.close();
        main = (MainActivity) Host.follow(Host.launch());
        list = main.findViewById(R.id.list);
        // Row 3 is Lamp, after the three things stored in setup.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        View form = openAdd();
        ((EditText) form.findViewById(R.id.ed1)).setText("mug");
        ((EditText) form.findViewById(R.id.ed4)).setText(Host.inDays(9));
        form.findViewById(R.id.button_update).performClick();
        // Record 4 is Mug; field 1 is its title and field 3 its photo.
        String[] mug = Host.things().split("@")[4].split("!");
        assertEquals("Mug", mug[1]);
        assertEquals("", mug[3]);
    }

    @Test
    public void addRefusesMissingFieldsAndFilesAnEmptyTypeAsUnknown() {
        View form = openAdd();
        TextView warning = form.findViewById(R.id.tv5);
        // An empty form is refused with warning1, and tapping the avatar is refused the same way.
        form.findViewById(R.id.button_update).performClick();
        assertEquals(main.getString(R.string.warning1), warning.getText().toString());
        form.findViewById(R.id.avatar).performClick();
        assertEquals(main.getString(R.string.warning1), warning.getText().toString());
        ((EditText) form.findViewById(R.id.ed1)).setText("lamp");
        ((EditText) form.findViewById(R.id.ed2)).setText("");
        // With a title but no expiry, the warning becomes warning3; the empty type field alone
        // does not block the save, as the final step shows.
        form.findViewById(R.id.button_update).performClick();
        assertEquals(main.getString(R.string.warning3), warning.getText().toString());
        ((EditText) form.findViewById(R.id.ed4)).setText("1/1/2031");
        ((EditText) form.findViewById(R.id.ed5)).setText("");
        form.findViewById(R.id.button_update).performClick();
        // With an expiry but no amount, the warning becomes warning4.
        assertEquals(main.getString(R.string.warning4), warning.getText().toString());
        // String.split drops the empty piece after the last @, so a count of 3 means no record was
        // added.
        assertEquals(3, Host.things().split("@").length);

        ((EditText) form.findViewById(R.id.ed5)).setText("2");
        form.findViewById(R.id.button_update).performClick();
        // The empty type is stored as the unknown string, with an amount of 2 and no start date.
        assertTrue(Host.things().endsWith("!Lamp!" + main.getString(R.string.unknown) + "!!!1/1/2031!2!0!0@"));
    }

    private View sheet(int position) {
        // The row's arrow opens the bottom sheet, and idling lets the fragment transaction finish
        // before the sheet is looked up by its tag.
        Host.row(list, position).findViewById(R.id.arrow).performClick();
        Host.idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet");
        return sheet.getView();
    }

    @Test
    public void sheetActsOnTheThingWhoseArrowWasTapped() {
        choose(3);
        // Under the Bath filter, row 1 is Towel, which is not yet a favourite.
        View sheet = sheet(1);
        assertEquals(main.getString(R.string.favorite), text(sheet, R.id.textView4));
        sheet.findViewById(R.id.button_hobby).performClick();
        // Only Towel's last field turns to 1, Milk's record is unchanged, and MainActivity is
        // started again.
        assertTrue(Host.things().contains(towel + "!Towel!Bath!!" + Host.inDays(-5) + "!" + Host.inDays(10) + "!1!0!1@"));
        assertTrue(Host.things().startsWith(milk + "!Milk!Kitchen!!!" + Host.inDays(2) + "!3!0!1@"));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // When reopened, the sheet offers unfavorite instead.
        assertEquals(main.getString(R.string.unfavorite), text(sheet(1), R.id.textView4));
    }

    @Test
    public void sheetRebuiltAfterARotationActsOnTheSameThing() {
        // A separate controller is built so that recreate can rebuild the activity as a rotation
        // would.
        ActivityController<MainActivity> rotating = Robolectric.buildActivity(MainActivity.class).setup();
        main = rotating.get();
        list = main.findViewById(R.id.list);
        sheet(0);
        // The sheet is restored by the fragment manager rather than opened again, and its tap must
        // still act on Milk, row 0, by clearing Milk's favourite flag.
        main = rotating.recreate().get();
        Host.idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet");
        sheet.getView().findViewById(R.id.button_hobby).performClick();
        assertTrue(Host.things().startsWith(milk + "!Milk!Kitchen!!!" + Host.inDays(2) + "!3!0!0@"));
    }

    @Test
    public void sheetSharesCopiesAndDeletes() {
        choose(3);
        // Row 0 under the Bath filter is Soap; share starts a chooser that wraps an ACTION_SEND
        // whose text begins with the things label and Soap's title.
        sheet(0).findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.things) + ": Soap\n"));

        sheet(0).findViewById(R.id.button_copy).performClick();
        // Copy appends a record titled Soap COPY that keeps Soap's other fields.
        assertTrue(Host.things().endsWith("!Soap COPY!Bath!!!" + Host.inDays(30) + "!1!0!0@"));
        // Row 1 is Towel here; deleting it removes its record and starts MainActivity again.
        sheet(1).findViewById(R.id.button_delete).performClick();
        assertFalse(Host.things().contains("!Towel!"));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
