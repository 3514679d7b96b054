package son.quanlydo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps text values in table ACCOUNT1 of its own database file "nen". The table name repeats
 * across classes, but the files differ, so they do not clash.
 */
public class Database_nen {
    public static final String COLUMN_ID = "id";
    /**
     * This field is static, as is db. All instances share the last constructed context and the
     * handle from the latest open().
     */
    private static Context context;

    static SQLiteDatabase db;

    private static final String DATABASE_NAME = "nen";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    public static final String COLUMN_CD = "nen";

    private OpenHelper openHelper;

    public Database_nen(Context ctx){
        context = ctx;
    }
    // Mở cổng liên lạc
    public Database_nen open() throws SQLException {
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
    }
    // Đóng cổng liên lạc
    public void close() {
        // Call this only after open(), because openHelper is still null before it.
        openHelper.close();
    }

    public void DeleteDb(String id) {
        db.delete(TABLE_ACCOUNT1, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }
    public void DeleteAll() {

        db.delete(TABLE_ACCOUNT1, null, null);
    }
    /**
     * A null background name violates NOT NULL on the nen column, and the insert returns -1.
     */
    public long createData(String background) {
// Chèn một hàng có tên được chỉ định và giá trị của nó.
// Trả về một giá trị để chỉ ra vị trí hàng được chèn hoặc -1 nếu có lỗi dữ liệu
        ContentValues dataInsert = new ContentValues();
        dataInsert.put(COLUMN_CD, background);
        return db.insert(TABLE_ACCOUNT1, null, dataInsert);
    }
    public String getData() {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        String result = "";
        int index_ID = cursor.getColumnIndex(COLUMN_ID);
        int index_CD = cursor.getColumnIndex(COLUMN_CD);

        // With no rows this returns "". Otherwise each row yields a line such as " 4 - cd:abc\n".
        for (cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()) {
// Lệnh moveToNext () di chuyển con trỏ cơ sở dữ liệu sang hàng tiếp theo sau khi đọc hàng hiện tại và trả về false nếu kết thúc vùng đệm dữ liệu
            result = result +" " + cursor.getString(index_ID)  + " - " + "cd:" + cursor.getString(index_CD) + "\n";
        }
//close Cursor:
        cursor.close();
// Trả về kết quả
        return result;
    }
    /**
     * Counts the rows up to and including the last one, so the result is the row count as a
     * 1-based position. For ids 1, 6, 7 it returns 3. At least one row is required.
     */
    public int getidmax() {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int index = 0;
        int max = 0;
        int index_ID = cursor.getColumnIndex(COLUMN_ID);

        cursor.moveToLast();
        max = cursor.getInt(index_ID);
        cursor.moveToFirst();
        index = 1;
        while(cursor.getInt(index_ID) != max){
            cursor.moveToNext();
            index++;
        }

        cursor.close();

        return index;
    }
    /**
     * Moves a row to a new primary key, which must not already be in use.
     */
    public void updateid(String id, String new_id){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, new_id);

        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[] { id});

    }

    /**
     * index is a 0-based cursor position, not an id value. The last row is at getidmax() - 1.
     */
    public String getid(int index) {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        String result = "";
        int index_ID = cursor.getColumnIndex(COLUMN_ID);

        cursor.moveToPosition(index);
        result = cursor.getString(index_ID);

//close Cursor:
        cursor.close();
// Trả về kết quả
        return result;
    }
    /**
     * Reads the text column at a 0-based position, like getid.
     */
    public String getcd(int index) {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        String result = "";
        int index_CD = cursor.getColumnIndex(COLUMN_CD);

        cursor.moveToPosition(index);
        result = cursor.getString(index_CD);

//close Cursor:
        cursor.close();
// Trả về kết quả
        return result;
    }


    private static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
// Câu lệnh SQL tạo bảng.
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE " + TABLE_ACCOUNT1).append(" (");
            // AUTOINCREMENT never hands out an id again after delete, so ids are not contiguous.
            sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append(COLUMN_CD).append(" TEXT NOT NULL");
            sql.append(");");
// Thực hiện Câu lệnh SQL
            db.execSQL(sql.toString());
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising DATABASE_VERSION drops the table and loses all saved data.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT1);
            onCreate(db);
        }
    }
}
