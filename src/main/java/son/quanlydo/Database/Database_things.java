/*
 * Stores item records in one SQLite table and reads them back by row position or changes them by
 * id. A caller builds an instance, calls open() to get the shared database handle, then uses the
 * create, update, delete and get methods, and finally close(). Positional getters rerun the same
 * unordered full-table query and step the cursor to the given index, while update and delete
 * methods match the id column. getidmax, getData and getDataexport walk the whole table to count
 * rows or build text dumps, and the nested helper creates the schema on first open.
 */
package son.quanlydo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import son.quanlydo.R;

public class Database_things {

    /**
     * Column names shared by the CREATE TABLE statement in OpenHelper and by every query and
     * ContentValues key below, so renaming one must keep both sides in step.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TD = "tieude";
    public static final String COLUMN_CD = "chuyende";
    public static final String COLUMN_ICO = "icon";
    public static final String COLUMN_SD = "sudung";
    public static final String COLUMN_HAN = "hethan";
    public static final String COLUMN_CBAO = "canhbao";
    public static final String COLUMN_LAN = "solanthay";
    public static final String COLUMN_FAVOR = "sothich";

    /**
     * Name of the database file and its schema version; raising the version makes SQLiteOpenHelper
     * call onUpgrade on the next open.
     */
    private static final String DATABASE_NAME = "dodung";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    /**
     * Static, so all instances share one handle: each open() replaces it, and every method uses
     * whichever database was opened last.
     */
    static SQLiteDatabase db;

    private OpenHelper openHelper;
    /**
     * Also static, so constructing another instance replaces the context that open() and
     * getData_item use.
     */
    private static Context context;

    public Database_things(Context c) {
        this.context = c;
    }


    /**
     * Must run before any data method, since db stays null until this point; on first use
     * getWritableDatabase creates the file and runs OpenHelper.onCreate.
     */
    public Database_things open() throws SQLException {
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database, but db still refers to it, so open() has to be called again
     * before further queries.
     */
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
     * Inserts one row and lets AUTOINCREMENT pick the id. SQLiteDatabase.insert returns the new
     * row id, or -1 on failure, for example when a text argument is null and breaks a NOT NULL
     * column.
     */
    public long createData(String tieude, String chuyende, String icon, String sudung, String hethan, int canhbao, int solan, int sothich){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TD, tieude);
        contentValues.put(COLUMN_CD, chuyende);
        contentValues.put(COLUMN_ICO, icon);
        contentValues.put(COLUMN_SD, sudung);
        contentValues.put(COLUMN_HAN, hethan);
        contentValues.put(COLUMN_CBAO, canhbao);
        contentValues.put(COLUMN_LAN, solan);
        contentValues.put(COLUMN_FAVOR, sothich);
        return db.insert(TABLE_ACCOUNT1, null, contentValues);
    }

    /**
     * Builds a readable dump with one line per row, each listing every column with a short label;
     * an empty table gives an empty string.
     */
    public String getData() {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN,  COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        int iTD = c.getColumnIndex(COLUMN_TD);
        int iCD = c.getColumnIndex(COLUMN_CD);
        int iICON = c.getColumnIndex(COLUMN_ICO);
        int iSD = c.getColumnIndex(COLUMN_SD);
        int iHAN = c.getColumnIndex(COLUMN_HAN);
        int iCBAO = c.getColumnIndex(COLUMN_CBAO);
        int iLAN = c.getColumnIndex(COLUMN_LAN);
        int iFAVOR = c.getColumnIndex(COLUMN_FAVOR);

        String result = "";
        for(c.moveToFirst();!c.isAfterLast(); c.moveToNext()) {
            result = result + " "+c.getString(iID)+" - td:"+c.getString(iTD)+" - cd:"+c.getString(iCD)+" - icon:"+c.getString(iICON)+" - sd:"+c.getString(iSD)+" - han:"+c.getString(iHAN)+" - cbao:"+c.getInt(iCBAO)+" - lan:"+c.getInt(iLAN)+" - favor:"+c.getInt(iFAVOR)+"\n";
        }
        c.close();
        return result;
    }

    /**
     * Serialises every row as nine fields joined by "!" and ends each row with "@". Row id 3 with
     * texts a, b, c, d, e and ints 1, 0, 1 becomes "3!a!b!c!d!e!1!0!1@", and an empty table gives
     * an empty string.
     */
    public String getDataexport() {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN,  COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        int iTD = c.getColumnIndex(COLUMN_TD);
        int iCD = c.getColumnIndex(COLUMN_CD);
        int iICON = c.getColumnIndex(COLUMN_ICO);
        int iSD = c.getColumnIndex(COLUMN_SD);
        int iHAN = c.getColumnIndex(COLUMN_HAN);
        int iCBAO = c.getColumnIndex(COLUMN_CBAO);
        int iLAN = c.getColumnIndex(COLUMN_LAN);
        int iFAVOR = c.getColumnIndex(COLUMN_FAVOR);

        String result = "";
        for(c.moveToFirst();!c.isAfterLast(); c.moveToNext()) {
            result = result + ""+c.getString(iID)+"!"+c.getString(iTD)+"!"+c.getString(iCD)+"!"+c.getString(iICON)+"!"+c.getString(iSD)+"!"+c.getString(iHAN)+"!"+c.getInt(iCBAO)+"!"+c.getInt(iLAN)+"!"+c.getInt(iFAVOR)+"@";
        }
        c.close();
        return result;
    }

    /**
     * Position is a 0-based index into the unordered full-table query, the same query every
     * positional getter runs. The result joins localized labels from string resources with the
     * title, type, use date, expiry date and renew count on separate lines.
     */
    public String getData_item(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN,  COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        int iTD = c.getColumnIndex(COLUMN_TD);
        int iCD = c.getColumnIndex(COLUMN_CD);
        int iICON = c.getColumnIndex(COLUMN_ICO);
        int iSD = c.getColumnIndex(COLUMN_SD);
        int iHAN = c.getColumnIndex(COLUMN_HAN);
        int iLAN = c.getColumnIndex(COLUMN_LAN);
        int iFAVOR = c.getColumnIndex(COLUMN_FAVOR);

        // The position must lie between 0 and the row count minus one; otherwise the cursor has no
        // current row and the following reads throw.
        c.moveToPosition(position);
        String result = context.getString(R.string.things)+": "+c.getString(iTD)+"\n"+context.getString(R.string.type)+": "+c.getString(iCD)+"\n"+context.getString(R.string.date_use)+": "+c.getString(iSD)+"\n"+context.getString(R.string.expir_date)+":  "+c.getString(iHAN)+"\n"+context.getString(R.string.renewed)+": "+c.getInt(iLAN)+" "+context.getString(R.string.lan);
        c.close();
        return result;
    }

    /**
     * Reads the id in the last cursor row, then walks from the first row and counts until it meets
     * that id. Ids are a unique primary key, so the count equals the number of rows rather than
     * the largest id: ids 2, 5, 9 give 3. Expects at least one row, because moveToLast has nothing
     * to land on in an empty table.
     */
    public int getidmax() {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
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

    /**
     * Rewrites a row's primary key. A new_id already used by another row breaks the key's
     * uniqueness, and SQLite rejects the update.
     */
    public void updateid(String id, String new_id){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, new_id);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Single-column update matched by id; an id that matches no row changes nothing.
     */
    public void updatelan(String id, int new_lan){
        ContentValues values = new ContentValues();
        values.put(COLUMN_LAN, new_lan);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    public void updatechuyende(String id, String new_chuyende){
        ContentValues values = new ContentValues();
        values.put(COLUMN_CD, new_chuyende);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    public void updatesudung(String id, String new_sd){
        ContentValues values = new ContentValues();
        values.put(COLUMN_SD, new_sd);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    public void updatehandung(String id, String new_han){
        ContentValues values = new ContentValues();
        values.put(COLUMN_HAN, new_han);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    public void updatecanhbao(String id, int new_canhbao){
        ContentValues values = new ContentValues();
        values.put(COLUMN_CBAO, new_canhbao);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    public void updatefavor(String id, int new_favor){
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOR, new_favor);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Gives every row the same favor value, one update per id taken from a full-table cursor.
     */
    public void updatefavorall(int new_favor){
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOR, new_favor);

        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        c.moveToFirst();

        while (!c.isAfterLast()){
            // The column index is looked up again on each pass, but it is the same for every row
            // of this cursor.
            int iID = c.getColumnIndex(COLUMN_ID);
            db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{c.getString(iID)});
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Replaces every column except id in the row with the given id.
     */
    public void updateall(String id, String new_tieude, String new_chuyende,String new_icon,String new_sudung,String new_han,int new_canhbao,int new_lan, int new_favor){
        ContentValues values = new ContentValues();
        values.put(COLUMN_TD, new_tieude);
        values.put(COLUMN_CD, new_chuyende);
        values.put(COLUMN_ICO, new_icon);
        values.put(COLUMN_SD, new_sudung);
        values.put(COLUMN_HAN, new_han);
        values.put(COLUMN_CBAO, new_canhbao);
        values.put(COLUMN_LAN, new_lan);
        values.put(COLUMN_FAVOR, new_favor);
        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Turns a list position into the row id that the update and delete methods expect. Ids from
     * AUTOINCREMENT can have gaps after deletes, so position and id differ in general.
     */
    public String getid(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iID = c.getColumnIndex(COLUMN_ID);
        // Same rule as every positional getter: the position must be within the row count, or
        // reading the cursor throws.
        c.moveToPosition(position);
        String result = c.getString(iID);
        c.close();
        return result;
    }

    public String gettd(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iTD = c.getColumnIndex(COLUMN_TD);
        c.moveToPosition(position);
        String result = c.getString(iTD);
        c.close();
        return result;
    }

    public String getcd(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iCD = c.getColumnIndex(COLUMN_CD);
        c.moveToPosition(position);
        String result = c.getString(iCD);
        c.close();
        return result;
    }

    public String geticon(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iICON = c.getColumnIndex(COLUMN_ICO);
        c.moveToPosition(position);
        String result = c.getString(iICON);
        c.close();
        return result;
    }

    public String getsd(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iSD = c.getColumnIndex(COLUMN_SD);
        c.moveToPosition(position);
        String result = c.getString(iSD);
        c.close();
        return result;
    }

    public String gethan(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iHAN = c.getColumnIndex(COLUMN_HAN);
        c.moveToPosition(position);
        String result = c.getString(iHAN);
        c.close();
        return result;
    }

    public int getcanhbao(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iCBAO = c.getColumnIndex(COLUMN_CBAO);
        c.moveToPosition(position);
        int result = c.getInt(iCBAO);
        c.close();
        return result;
    }

    public int getlan(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iLAN = c.getColumnIndex(COLUMN_LAN);
        c.moveToPosition(position);
        int result = c.getInt(iLAN);
        c.close();
        return result;
    }

    public int getfavor(int position) {
        String[] columns = new String[]{COLUMN_ID, COLUMN_TD, COLUMN_CD, COLUMN_ICO, COLUMN_SD, COLUMN_HAN,COLUMN_CBAO, COLUMN_LAN, COLUMN_FAVOR};
        Cursor c = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int iFAVOR = c.getColumnIndex(COLUMN_FAVOR);
        c.moveToPosition(position);
        int result = c.getInt(iFAVOR);
        c.close();
        return result;
    }

    /**
     * Opens the "dodung" file, creating the table on first use and adjusting it when the version
     * number goes up.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null,  DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses ids of deleted
            // rows; every other column is NOT NULL.
            db.execSQL("CREATE TABLE " + TABLE_ACCOUNT1 + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_TD + " TEXT NOT NULL, "+
                    COLUMN_CD + " TEXT NOT NULL, "+
                    COLUMN_ICO + " TEXT NOT NULL, "+
                    COLUMN_SD + " TEXT NOT NULL, "+
                    COLUMN_HAN + " TEXT NOT NULL, "+
                    COLUMN_CBAO + " INTEGER NOT NULL, "+
                    COLUMN_LAN + " INTEGER NOT NULL, "+
                    COLUMN_FAVOR + " INTEGER NOT NULL);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Adds a text column named tmupdate with a default value; existing rows are kept.
            if(newVersion>oldVersion){
                db.execSQL("ALTER TABLE " + TABLE_ACCOUNT1 + " ADD COLUMN tmupdate TEXT DEFAULT \"\"");

            }
        }
    }
}
