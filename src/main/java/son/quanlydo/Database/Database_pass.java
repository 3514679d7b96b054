package son.quanlydo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps text values in table ACCOUNT1 of a separate database file "pass". The column holding the
 * value is named loi.
 */
public class Database_pass {
    public static final String COLUMN_ID = "id";
    /**
     * This field is static, as is db. Instances share the context of the newest constructed
     * instance and the handle opened last.
     */
    private static Context context;

    static SQLiteDatabase db;

    private static final String DATABASE_NAME = "pass";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    public static final String COLUMN_CD = "loi";

    private OpenHelper openHelper;

    public Database_pass(Context ctx){
        context = ctx;
    }
    // Mở cổng liên lạc
    public Database_pass open() throws SQLException {
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
    }
    // Đóng cổng liên lạc
    public void close() {
        // Valid only once open() has run, because openHelper is null before that.
        openHelper.close();
    }

    public void DeleteDb(String id) {
        db.delete(TABLE_ACCOUNT1, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }
    public void DeleteAll() {

        db.delete(TABLE_ACCOUNT1, null, null);
    }
    /**
     * Passing null for password fails the NOT NULL rule on loi, so the insert returns -1.
     */
    public long createData(String password) {
// Chèn một hàng có tên được chỉ định và giá trị của nó.
// Trả về một giá trị để chỉ ra vị trí hàng được chèn hoặc -1 nếu có lỗi dữ liệu
        ContentValues dataInsert = new ContentValues();
        dataInsert.put(COLUMN_CD, password);
        return db.insert(TABLE_ACCOUNT1, null, dataInsert);
    }
    public String getData() {
        String[] columns = new String[] { COLUMN_ID, COLUMN_CD};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        String result = "";
        int index_ID = cursor.getColumnIndex(COLUMN_ID);
        int index_CD = cursor.getColumnIndex(COLUMN_CD);

        // An empty table gives "". Each row appends a line such as " 2 - cd:xyz\n".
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
     * Walks from the first row to the last one, so the result equals the number of rows. For ids
     * 3, 8 it returns 2. The table must not be empty.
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
     * Rewrites the primary key of row id to ID. ID must be unused by any other row.
     */
    public void updateid(String id, String new_id){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, new_id);

        db.update(TABLE_ACCOUNT1, values, COLUMN_ID + "=?", new String[] { id});

    }

    /**
     * index counts rows from 0 in query order, and is unrelated to the id value. getidmax() - 1
     * addresses the last row.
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
     * Takes a 0-based row position, like getid.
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
            // AUTOINCREMENT keeps ids increasing even after rows are deleted, so gaps are normal.
            sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append(COLUMN_CD).append(" TEXT NOT NULL");
            sql.append(");");
// Thực hiện Câu lệnh SQL
            db.execSQL(sql.toString());
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any schema version change wipes the stored values.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT1);
            onCreate(db);
        }
    }
}
