/*
 * Keeps a list of type names in its own SQLite file and reads them back by row position or changes
 * them by id. Callers construct an instance, call open() to set the static shared handle, use the
 * insert, update, delete and get methods, and then call close(). Positional getters rerun the same
 * unordered two-column query and move to the given index. The nested helper creates the table, and
 * on a version change it drops the table and builds it again.
 */
package son.quanlydo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database_type {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CD = "type";

    /**
     * A separate file from the item database, even though both use the table name ACCOUNT1.
     */
    private static final String DATABASE_NAME = "type";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    /**
     * Static, so every instance uses the database from the latest open(); the context below is
     * shared the same way.
     */
    static SQLiteDatabase db;

    private OpenHelper openHelper;
    private static Context context;

    public Database_type(Context c) {
        this.context = c;
    }


    public Database_type open() throws SQLException {
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        openHelper.close();
    }

    public void DeleteDb(String id){
        db.delete(TABLE_ACCOUNT1, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    public void DeleteAll(){
        db.delete(TABLE_ACCOUNT1, null, null);
    }

    /**
     * Stores one type name; returns the new row id, or -1 when the insert fails, for example on a
     * null name.
     */
    public long createData(String tieude){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CD, tieude);
        return db.insert(TABLE_ACCOUNT1, null, contentValues);
    }

    public String getData() {
        String[] columns = new String[]{COLUMN_ID, COLUMN_CD};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        int iCD = c.getColumnIndex(COLUMN_CD);

        String result = "";
        for(c.moveToFirst();!c.isAfterLast(); c.moveToNext()) {
            result = result + " "+c.getString(iID)+" - cd:"+c.getString(iCD)+"\n";
        }
        c.close();
        return result;
    }

    /**
     * Emits "id!name@" for each row, so ids 1 and 2 named x and y give "1!x@2!y@", and an empty
     * table gives an empty string.
     */
    public String getDataexport() {
        String[] columns = new String[]{COLUMN_ID, COLUMN_CD};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        int iCD = c.getColumnIndex(COLUMN_CD);
        String result = "";
        for(c.moveToFirst();!c.isAfterLast(); c.moveToNext()) {
            result = result + ""+c.getString(iID)+"!"+c.getString(iCD)+"@";
        }
        c.close();
        return result;
    }

    /**
     * Counts rows by walking from the first row to the one holding the last row's id; for ids 4
     * and 7 it returns 2. Needs at least one row.
     */
    public int getidmax() {
        String[] columns = new String[]{COLUMN_ID, COLUMN_CD};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);

        c.moveToLast();
        int result = c.getInt(iID);
        int i=1;
        c.moveToFirst();
        while (c.getInt(iID)!=result){
            c.moveToNext();
            i+=1;
        }

        c.close();
        return i;
    }

    public void updateid(String id, String new_id){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, new_id);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Writes the type name of the row with the given id, despite the method name.
     */
    public void updatetieude(String id, String new_chuyende){
        ContentValues values = new ContentValues();
        values.put(COLUMN_CD, new_chuyende);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Position is a 0-based index into the unordered query and must be less than the row count, or
     * the cursor read throws.
     */
    public String getid(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_CD};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        c.moveToPosition(position);
        String result = c.getString(iID);
        c.close();
        return result;
    }
    public String getcd(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_CD};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iCD = c.getColumnIndex(COLUMN_CD);
        c.moveToPosition(position);
        String result = c.getString(iCD);
        c.close();
        return result;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null,  DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ACCOUNT1 + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_CD + " TEXT NOT NULL);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so all stored type names
            // are lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT1);
            onCreate(db);
        }
    }
}
