/*
 * Reaches the type screen the way a user does, through the add dialog's setting button, and checks
 * how it lists, renames, merges and deletes types and moves the things stored under them. open
 * follows that path and keeps the screen in types, which rename and delete then act on. delete
 * replaces types with the screen that the deletion starts. names reads the type table back as
 * names joined by @, while Host.things() shows what happened to the stored things.
 */
package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import son.quanlydo.Database.Database_color;
import son.quanlydo.Database.Database_nen;
import son.quanlydo.Database.Database_type;

@RunWith(RobolectricTestRunner.class)
public class TypesTest {
    private Activity types;

    @Before
    public void boot() {
        Host.boot();
    }

    /** From the app's start: the add dialog's setting button. */
    private Activity open() {
        MainActivity main = (MainActivity) Host.follow(Host.launch());
        Host.tapMenu(main, R.id.add);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting).performClick();
        types = Host.follow(main);
        return types;
    }

    private String names() {
        Database_type table = new Database_type(RuntimeEnvironment.getApplication()).open();
        // Removing every run of digits followed by ! leaves only the names, as in
        // Cellar@Bath@Closet@.
        String data = table.getDataexport().replaceAll("\\d+!", "");
        table.close();
        return data;
    }

    private void rename(int row, String name) {
        ListView list = types.findViewById(R.id.list);
        list.performItemClick(Host.row(list, row), row, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed1)).setText(name);
        // The edit dialog remains the latest dialog, so a test can read its warning after the tap.
        dialog.findViewById(R.id.button_edit).performClick();
    }

    private void delete(int row) {
        // Tapping the row's arrow deletes the type and starts a new screen, which types then
        // points to.
        Host.row((ListView) types.findViewById(R.id.list), row).findViewById(R.id.arrow).performClick();
        types = Host.follow(types);
    }

    @Test
    public void listsTheTypesUnderTheStoredLook() {
        // A stored pink colour and background are expected to reach the status bar and the ctl1
        // background.
        Database_color color = new Database_color(RuntimeEnvironment.getApplication()).open();
        color.createData(R.color.text_pink);
        color.close();
        Database_nen background = new Database_nen(RuntimeEnvironment.getApplication()).open();
        background.createData("anhnen2");
        background.close();
        Host.thing("Pot", "Kitchen", "", Host.inDays(3), 1, 0);
        Host.thing("Soap", "Bath", "", Host.inDays(3), 1, 0);
        open();
        ListView list = types.findViewById(R.id.list);
        // Two things of two types give two rows, with Bath second.
        assertEquals(2, list.getCount());
        assertEquals("Bath", ((TextView) Host.row(list, 1).findViewById(R.id.tvtieude)).getText().toString());
        assertEquals(ContextCompat.getColor(types, R.color.text_pink), types.getWindow().getStatusBarColor());
        // The stored name anhnen2 is expected to come back as the aanhnen2 drawable.
        assertEquals(R.drawable.aanhnen2, shadowOf(types.findViewById(R.id.ctl1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noTypesGiveAHintAndAnEmptyList() {
        open();
        assertEquals(0, ((ListView) types.findViewById(R.id.list)).getCount());
        // An empty table leaves the list empty and shows the save hint as a toast.
        assertEquals(types.getString(R.string.no_error_hint_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameChecksTheNameThenRenamesOrMerges() {
        Host.thing("Pot", "Kitchen", "", Host.inDays(3), 1, 0);
        Host.thing("Soap", "Bath", "", Host.inDays(3), 1, 0);
        Host.thing("Mop", "Closet", "", Host.inDays(3), 1, 0);
        open();
        // An empty name gives warning2, the row's own name Kitchen gives warning5, and the later
        // check shows that neither attempt changed the table.
        rename(0, "");
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv1);
        assertEquals(types.getString(R.string.warning2), warning.getText().toString());
        rename(0, "Kitchen");
        warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv1);
        assertEquals(types.getString(R.string.warning5), warning.getText().toString());

        // A new name is stored capitalised and carried into Pot's record.
        rename(0, "cellar");
        assertEquals("Cellar@Bath@Closet@", names());
        assertTrue(Host.things().contains("!Pot!Cellar!"));
        // Renaming Closet to the existing Bath merges the two: Closet's entry goes away and Mop
        // moves to Bath, leaving two rows.
        rename(2, "Bath");
        assertEquals("Cellar@Bath@", names());
        assertTrue(Host.things().contains("!Mop!Bath!"));
        assertEquals(2, ((ListView) types.findViewById(R.id.list)).getCount());
    }

    @Test
    public void deleteMovesItsThingsToUnknown() {
        String unknown = RuntimeEnvironment.getApplication().getString(R.string.unknown);
        Host.thing("Pot", "Kitchen", "", Host.inDays(3), 1, 0);
        Host.thing("Soap", "Bath", "", Host.inDays(3), 1, 0);
        open();
        // Deleting Kitchen moves Pot to the unknown type, which is added at the end of the table.
        delete(0);
        assertEquals(types.getString(R.string.items_category_will_in_unknown_category), ShadowToast.getTextOfLatestToast());
        assertEquals("Bath@" + unknown + "@", names());
        assertTrue(Host.things().contains("!Pot!" + unknown + "!"));
        // Row 1 is now the unknown type, which still holds Pot, so its deletion is refused and the
        // table stays as it was.
        delete(1);
        assertEquals(types.getString(R.string.entry_not_deleted_because_items_in_category), ShadowToast.getTextOfLatestToast());
        assertEquals("Bath@" + unknown + "@", names());
    }

    @Test
    public void deleteWorksWithNoThingsStored() {
        Database_type table = new Database_type(RuntimeEnvironment.getApplication()).open();
        table.createData("Kitchen");
        table.createData("Bath");
        table.close();
        open();
        // With no things to move, deleting Kitchen just drops its entry.
        delete(0);
        assertEquals("Bath@", names());
        assertEquals(1, ((ListView) types.findViewById(R.id.list)).getCount());
    }

    @Test
    public void renameWorksWithNoThingsStored() {
        Database_type table = new Database_type(RuntimeEnvironment.getApplication()).open();
        table.createData("Kitchen");
        table.createData("Bath");
        table.close();
        open();
        rename(0, "cellar");
        assertEquals("Cellar@Bath@", names());
        // Renaming Cellar to Bath with no things stored still merges the two into one entry.
        rename(0, "Bath");
        assertEquals("Bath@", names());
    }

    @Test
    public void homeAndBackCloseWithTheSlide() {
        // Home finishes the screen with the slide_in_from_left enter animation, and back, tried on
        // a freshly opened screen, finishes it as well.
        open().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(types.isFinishing());
        assertEquals(R.anim.slide_in_from_left, shadowOf(types).getPendingTransitionEnterAnimationResourceId());
        open().onBackPressed();
        assertTrue(types.isFinishing());
    }
}
