/*
 * Robolectric tests of the photo choice in the add and edit dialogs, with the tests acting as the
 * picker and the camera using real JPEG files. Native graphics mode makes bitmaps really encode,
 * decode and give pixels. The chosen picture is saved as a 600x600 file under DCIM/things/avatar_,
 * and its path goes in the first record's icon field. The pixel checks show that a library picture
 * keeps its orientation while a camera picture is turned.
 */
package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The picker and the camera are other apps: these tests play them with real image files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    @Before
    public void boot() {
        Host.boot();
    }

    /** A 200x100 picture, red on its left half and blue on its right. */
    private static void writePicture(OutputStream out) throws IOException {
        // Blue fill with a red rectangle over x 0..100 gives a left/right split that shows whether
        // the stored copy was turned.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, red);
        // Quality 95 keeps the two colours clear. Closing the stream finishes the file or media
        // row before the app reads it.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    private static boolean reddish(int pixel) {
        // The loose thresholds allow for JPEG artefacts and scaling near the colour edge.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 80;
    }

    /** The stored photo: 600x600, red where the picture's left half went. */
    private static String storedPhoto(int redX, int redY) {
        // Index 3 of the first record's "!" fields is the icon path.
        String icon = Host.things().split("@")[0].split("!")[3];
        assertTrue(icon, icon.startsWith(new File(Environment.getExternalStorageDirectory(), "DCIM/things/avatar_").getPath()));
        Bitmap photo = BitmapFactory.decodeFile(icon);
        assertNotNull(photo);
        assertEquals(600, photo.getWidth());
        assertEquals(600, photo.getHeight());
        assertTrue(reddish(photo.getPixel(redX, redY)));
        // The mirrored point (599-x, 599-y) must not be red. For (100,300) that is (499,299) in
        // the right half; for (300,100) it is (299,499) at the bottom.
        assertTrue(!reddish(photo.getPixel(599 - redX, 599 - redY)));
        return icon;
    }

    private static Intent started(Activity activity, String action) {
        // This drains the started-intent queue up to the first intent with the wanted action,
        // dropping any before it, so later reads see only what came after.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("Nothing started for " + action);
    }

    private static void chooseSource(Dialog form, int button) {
        // Tapping the avatar opens the source dialog. As these tests use it, button_deleteall
        // chooses the library and button_exit the camera.
        form.findViewById(R.id.avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void libraryPhotoInAddIsStoredAndShown() throws IOException {
        MainActivity main = (MainActivity) Host.follow(Host.launch());
        Host.tapMenu(main, R.id.add);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.ed1)).setText("lamp");
        ((EditText) form.findViewById(R.id.ed4)).setText(Host.inDays(20));
        chooseSource(form, R.id.button_deleteall);

        // Without a storage permission the picker starts first; idling then lets Dexter start its
        // own request activity.
        Intent pick = started(main, Intent.ACTION_OPEN_DOCUMENT);
        // No storage permission is granted, so Dexter asks for it too.
        Host.idle();
        assertEquals("com.karumi.dexter.DexterActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("image/*", pick.getType());
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/x.jpg");
        picture.getParentFile().mkdirs();
        writePicture(new FileOutputStream(picture));
        // A document URI of the external-storage provider on the primary root, which the app must
        // resolve to the file just written at Pictures/x.jpg.
        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Pictures/x.jpg");
        // This delivers the pick to the activity's result handler; the preview appears before
        // saving.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        assertNotNull(((ImageView) form.findViewById(R.id.avatar)).getDrawable());
        form.findViewById(R.id.button_update).performClick();

        // Red at (100,300) and not at (499,299): the library picture keeps its left half on the
        // left.
        String icon = storedPhoto(100, 300);
        assertTrue(icon.endsWith(".jpg"));
        ListView list = main.findViewById(R.id.list);
        assertNotNull(((ImageView) Host.row(list, 0).findViewById(R.id.icon)).getDrawable());
        main.findViewById(R.id.img_gridView).performClick();
        GridView grid = main.findViewById(R.id.gridView);
        // The grid cell is built through the adapter, and it shows the stored photo too.
        assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView)).getDrawable());
        grid.performItemClick(null, 0, 0);
        Activity detail = Host.follow(main);
        assertNotNull(((ImageView) detail.findViewById(R.id.avatar)).getDrawable());
        detail.findViewById(R.id.button_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
        Intent send = started(detail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri sent = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("son.quanlydo.fileprovider", sent.getAuthority());
        assertTrue(sent.getPath().endsWith(new File(icon).getName()));
    }

    /** Opens the detail screen of the first thing listed. */
    private static Activity detail(MainActivity main) {
        // Host.row idles so row 0 is laid out before the click.
        ListView list = main.findViewById(R.id.list);
        list.performItemClick(Host.row(list, 0), 0, 0);
        return Host.follow(main);
    }

    private static void assertNoCamera(Activity activity) {
        // This drains every started intent and fails on any image capture; other starts, such as a
        // permission request, are allowed.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertTrue(!MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()));
        }
    }

    @Test
    public void libraryPhotoGivenAsAMediaItemInEditIsStoredUnturned() throws IOException {
        // With read permission already granted no request activity is started, so the next started
        // intent can be the picker or the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.thing("Kettle", "Kitchen", "", Host.inDays(20), 1, 0);
        Activity detail = detail((MainActivity) Host.follow(Host.launch()));
        detail.findViewById(R.id.button_edit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        chooseSource(form, R.id.button_deleteall);
        Intent pick = started(detail, Intent.ACTION_OPEN_DOCUMENT);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "y");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures");
        // The image is inserted through the media provider Host.boot registers under
        // MediaStore.AUTHORITY.
        Uri item = detail.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writePicture(detail.getContentResolver().openOutputStream(item));
        // A media-documents URI naming the new row as "image:" plus its id; the app must map it
        // back to the media item.
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + ContentUris.parseId(item));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        form.findViewById(R.id.button_update).performClick();

        // The red half is still on the left, so a media item is stored unturned.
        storedPhoto(100, 300);
    }

    @Test
    public void cameraDoesNotStartWithoutItsFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.thing("Kettle", "Kitchen", "", Host.inDays(20), 1, 0);
        // This removes the Camera folder Host.boot made; assertTrue confirms it existed and was
        // empty.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").delete());
        MainActivity main = (MainActivity) Host.follow(Host.launch());
        Host.tapMenu(main, R.id.add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ed1)).setText("lamp");
        chooseSource(add, R.id.button_exit);
        // With the folder gone, the camera choice in the add dialog and in the edit dialog starts
        // no capture.
        assertNoCamera(main);
        Activity detail = detail(main);
        detail.findViewById(R.id.button_edit).performClick();
        chooseSource(ShadowDialog.getLatestDialog(), R.id.button_exit);
        assertNoCamera(detail);
    }

    @Test
    public void cameraPhotoInEditIsStoredTurned() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.thing("Kettle", "Kitchen", "", Host.inDays(20), 1, 0);
        MainActivity main = (MainActivity) Host.follow(Host.launch());
        ListView list = main.findViewById(R.id.list);
        list.performItemClick(Host.row(list, 0), 0, 0);
        Activity detail = Host.follow(main);
        detail.findViewById(R.id.button_edit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        chooseSource(form, R.id.button_exit);

        // Permission is granted, so the first intent started after the camera choice is the
        // capture.
        Intent capture = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acting as the camera, the test writes the picture to the output URI the app supplied.
        writePicture(detail.getContentResolver().openOutputStream(output));
        // The result carries no data intent, as a camera that wrote to EXTRA_OUTPUT returns.
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        form.findViewById(R.id.button_update).performClick();

        // Red at (300,100) and not at (299,499): the left half is now on top, so the camera
        // picture was turned.
        storedPhoto(300, 100);
        assertNotNull(((ImageView) detail.findViewById(R.id.avatar)).getDrawable());
    }
}
