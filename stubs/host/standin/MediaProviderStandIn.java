// Stand-in for the device's media store ("media" provider), registered by what plays the host: the
// start example and the tests. Robolectric's own media store writes an insert to a name of its own;
// this one keeps what is written for an insert at <external storage>/<RELATIVE_PATH>/<DISPLAY_NAME>
// with the extension of its MIME type, as a device does. Only the calls the app makes: insert,
// opening the new row for writing, delete, and looking up a row's file (DATA) by its _ID.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MediaProviderStandIn extends ContentProvider {
    private final Map<Long, File> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        String extension = mime.endsWith("/jpeg") ? "jpg" : mime.substring(mime.indexOf('/') + 1);
        File file = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                + File.separator + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + "." + extension);
        try {
            file.getParentFile().mkdirs();
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        long id = rows.size() + 1;
        rows.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = rows.remove(ContentUris.parseId(uri));
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        for (Map.Entry<Long, File> row : rows.entrySet()) {
            if (String.valueOf(row.getKey()).equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{row.getValue().getPath()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
