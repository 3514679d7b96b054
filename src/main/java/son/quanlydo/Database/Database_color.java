package son.quanlydo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps color resource ids, in the column named count, in table ACCOUNT1 of the database file
 * DB_USER1. Each row gets an _id that is assigned automatically.
 */
public class Database_color {
    public static final String COLUMN_ID = "_id";
    /**
     * This field is static, as is db. Every instance therefore shares the context from the most
     * recently constructed instance and the handle from the most recent open().
     */
    private static Context context;

    static SQLiteDatabase db;

    private static final String DATABASE_NAME = "DB_USER1";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    public static final String COLUMN_CD = "count";

    private OpenHelper openHelper;

    public Database_color(Context ctx){
        context = ctx;
    }
    // Mở cổng liên lạc
    public Database_color open() throws SQLException {
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
    }
    // Đóng cổng liên lạc
    public void close() {
        // This only works after open(), because openHelper is null until then.
        openHelper.close();
    }

    public void DeleteDb(String id) {
        db.delete(TABLE_ACCOUNT1, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }
    public void DeleteAll() {

        db.delete(TABLE_ACCOUNT1, null, null);
    }
    /**
     * A null color breaks the NOT NULL rule on count, so the insert returns -1.
     */
    public long createData(Integer color) {
// Chèn một hàng có tên được chỉ định và giá trị của nó.
// Trả về một giá trị để chỉ ra vị trí hàng được chèn hoặc -1 nếu có lỗi dữ liệu
        ContentValues dataInsert = new ContentValues();
        dataInsert.put(COLUMN_CD, color);
        return db.insert(TABLE_ACCOUNT1, null, dataInsert);
    }
    public String getData() {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        String result = "";
        int index_ID = cursor.getColumnIndex(COLUMN_ID);
        int index_CD = cursor.getColumnIndex(COLUMN_CD);

        // On an empty table the loop never runs and the result is "". Each row adds a line such as
        // " 3 - cd:7\n".
        for (cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()) {
// Lệnh moveToNext () di chuyển con trỏ cơ sở dữ liệu sang hàng tiếp theo sau khi đọc hàng hiện tại và trả về false nếu kết thúc vùng đệm dữ liệu
            result = result +" " + cursor.getString(index_ID)  + " - " + "cd:" + cursor.getInt(index_CD) + "\n";
        }
//close Cursor:
        cursor.close();
// Trả về kết quả
        return result;
    }
    /**
     * Returns the 1-based position of the last row. Since _id is unique, this equals the row
     * count. For ids 2, 5, 9 it stops at 9 and returns 3. The table must hold at least one row.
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
     * Changes a row's primary key. The new ID must not already belong to another row.
     */
    public void updateid(String id, String new_id){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, new_id);

        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[] { id});

    }

    /**
     * index is a 0-based cursor position, not an _id, so getid(getidmax() - 1) reads the last row.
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
     * Uses the same 0-based position rule as getid.
     */
    public Integer getcd(int index) {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int result = 0;
        int index_CD = cursor.getColumnIndex(COLUMN_CD);

        cursor.moveToPosition(index);
        result = cursor.getInt(index_CD);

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
            // AUTOINCREMENT never reuses an id, even after DeleteAll. Ids can therefore have gaps,
            // which is why rows are reached by position.
            sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append(COLUMN_CD).append(" INTEGER NOT NULL");
            sql.append(");");
// Thực hiện Câu lệnh SQL
            db.execSQL(sql.toString());
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version bump discards every stored row.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT1);
            onCreate(db);
        }
    }
}
