/*
 * Lists stored items from Database_things in a list or a grid, filtered by type, by the favourite
 * entry, by search text, or sorted by expiry date, and adds new items through a dialog that can
 * attach a gallery or camera picture. onCreateView reads the colour, background and type tables to
 * style the screen and to build the spinner with a count per entry. After that, the spinner, the
 * layout toggles, the menu and the search box each rebuild data_things and attach a fresh adapter.
 * A tapped row is copied into shared String fields and sent to Things_Detail in a Bundle. The add
 * dialog shares those fields, pathavatarcopy and the last picked date with onActivityResult, which
 * saves a 600x600 copy of the chosen picture under DCIM/things and keeps its path for the new row.
 */
package son.quanlydo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import son.quanlydo.BinderData.BinderData_utensils;
import son.quanlydo.BinderData.CustomGridAdapter;
import son.quanlydo.Database.Database_color;
import son.quanlydo.Database.Database_nen;
import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;
import son.quanlydo.Help.CustomAdapter;
import son.quanlydo.R;
import son.quanlydo.Things_Detail;
import son.quanlydo.TypeActivity;

/**
 * Fragment behind the item screen; it relies on the host being an AppCompatActivity with a support
 * action bar, whose background it sets.
 */
public class Utensils_Frag extends Fragment {
    private static final String TAG = "Utensils_Frag";
    /* RequestCode vủa gọi lựa chọn hình ảnh trong Thư viện hoặc Bộ nhớ ngoài */
    private static final int LIBRARY_REQUEST_CODE = 42;
    /* định danh thư mục mà các intent ảnh sẽ tạo. */
    private static final String IMAGE_DIRECTORY = "/things";
    int uploadCode;
    /* đường dẫn của hình ảnh trong bộ nhớ ngoài */
    private String cameraFilePath;
    /**
     * Request code for the camera intent; onActivityResult handles only this and
     * LIBRARY_REQUEST_CODE, and throws IllegalStateException for any other code that comes back
     * with RESULT_OK.
     */
    private static final int CAMERA_REQUEST_CODE = 7;
    /**
     * Chunk size for copystream's byte buffer and for both of its buffered streams.
     */
    private static final int BUFFER_SIZE = 2048;

    /**
     * The list and the grid share data_things; each show method makes one of them visible and
     * hides the other.
     */
    private SwipeMenuListView lv;
    Database_things db_things;
    Database_color dbcolor;
    Database_nen dbnen;
    BinderData_utensils adapter_things;
    /**
     * Rows currently on screen: each map holds one item's columns as strings under the KEY_
     * constants, and every loader replaces it with a new list.
     */
    List<HashMap<String, String>> data_things;
    ImageView imageview;
    EditText ed1, ed2, ed3, ed4, ed5;
    Button ed1_delete, ed2_delete;
    private GridView gridView;
    /**
     * Last date picked in either date dialog, shared by both date buttons; the month is kept
     * 1-based and turned back to 0-based when a DatePickerDialog is built.
     */
    private int lastSelectedYear;
    private int lastSelectedMonth;
    private int lastSelectedDayOfMonth;
    /**
     * Image path for the item being added: cleared when the add dialog opens, set by
     * onActivityResult, and stored by the save button. Tapping a row also overwrites it with that
     * row's icon.
     */
    String pathavatarcopy = "";
    /**
     * Map keys for data_things; the Bundle sent to Things_Detail uses the same string values as
     * its keys.
     */
    static final String KEY_ID = "id";
    static final String KEY_TD = "tieude";
    static final String KEY_CD = "chuyende";
    static final String KEY_ICON = "icon";
    static final String KEY_SD = "sudung";
    static final String KEY_HAN = "hethan";
    static final String KEY_CBAO = "canhbao";
    static final String KEY_LAN = "solanthay";
    static final String KEY_FAVOR = "sothich";
    /**
     * Fields of the row last tapped or of the item being added; the click handlers and the add
     * dialog write into the same fields. canhbao, lan and favor hold numbers as strings.
     */
    String tieude = "", chuyende = "", sudung = "", hethan = "", canhbao = "0", lan = "0", favor = "0";

    /**
     * Id of the last tapped row, sent to Things_Detail under "id".
     */
    String idmuc="0";
    Spinner sp_type;
    /**
     * Strings for a spinner: onCreateView fills it with the two fixed labels followed by the type
     * names, and themmuc replaces it with type names only for the dialog spinner, so its contents
     * depend on which ran last.
     */
    String[] arr;
    /**
     * Count shown beside each main spinner entry, at the same index as arr.
     */
    int[] arr_cl;
    /**
     * Drawable resource id used as the action bar background.
     */
    int colortoolbar;
    ConstraintLayout ctl;
    FrameLayout flayout;
    ImageView img_gridView,img_listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, wires the views, styles the action bar and background from saved
        // settings, builds the spinner with counts, and shows every item in the list view.
        View view = inflater.inflate(R.layout.fragment_utensil,container,false);
        lv = view.findViewById(R.id.list);
        gridView =view.findViewById(R.id.gridView);
        img_gridView=view.findViewById(R.id.img_gridView);
        img_listView=view.findViewById(R.id.img_listView);
        ctl=view.findViewById(R.id.ctl);
        flayout=view.findViewById(R.id.flayout);
        sp_type = view.findViewById(R.id.sp_type);

        //hiện thanh color toolbar cũ
        dbcolor = new Database_color(getContext());
        dbcolor.open();
        // An empty getData() result means no colour was saved, so the default green is used.
        // Otherwise the row at getidmax()-1, the last index these helpers read, supplies a
        // drawable resource id for the action bar.
        if (!dbcolor.getData().equals("")) {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax()-1);
        }else colortoolbar=R.color.text_green;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        dbcolor.close();

        //hiện hình nền cũ
        dbnen = new Database_nen(getContext());
        dbnen.open();
        if (!dbnen.getData().equals("")) {
            // The saved background value is either the name botron_listview, which is set on ctl
            // only, or a suffix joined to drawable/a. For example, a stored "3" looks up
            // drawable/a3 and sets it on both ctl and flayout.
            if(dbnen.getcd(dbnen.getidmax()-1).equals("botron_listview")){
                int resId = getContext().getApplicationContext().getResources().getIdentifier("drawable/botron_listview", null, getContext().getApplicationContext().getPackageName());
                Drawable dr = ResourcesCompat.getDrawable(getResources(), resId, null);
                ctl.setBackground(dr);
            }else{
                String item="drawable/a"+dbnen.getcd(dbnen.getidmax()-1);
                // getIdentifier returns 0 when no drawable has that name, and
                // ResourcesCompat.getDrawable throws for id 0, so the stored value must name an
                // existing drawable.
                int resId = getContext().getApplicationContext().getResources().getIdentifier(item, null, getContext().getApplicationContext().getPackageName());
                Drawable dr = ResourcesCompat.getDrawable(getResources(), resId, null);
                ctl.setBackground(dr);
                flayout.setBackground(dr);
            }
        }
        dbnen.close();

        //lấy data ở cơ sở dữ liệu TYPE
        Database_type db_type = new Database_type(getContext());
        db_type.open();
        if (!db_type.getData().equals("")) {
            int size_db = db_type.getidmax();
            // The two fixed labels come first and the type names follow. With three types, arr has
            // five entries, and arr[2] to arr[4] take getcd(0) to getcd(2).
            arr=new String[size_db+2];
            arr[0]=getString(R.string.viewall);
            arr[1]=getString(R.string.favorite);
            for (int i = 2; i <= size_db+1; i++) {
                arr[i]=db_type.getcd(i-2);
            }
        }else {
            arr=new String[2];
            arr[0]=getString(R.string.viewall);
            arr[1]=getString(R.string.favorite);
        }
        db_type.close();

        // Counts line up with arr: index 0 holds the total row count, index 1 the rows whose
        // getfavor is 1, and each later index the rows whose type equals that entry.
        arr_cl=new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            arr_cl[i]=0;
        }

        //lấy data ở cơ sở dữ liệu THINGS
        db_things = new Database_things(getContext());
        db_things.open();
        if (!db_things.getData().equals("")) {
            int size_db = db_things.getidmax();
            // The total is getidmax() itself, so it counts every row whatever its type.
            arr_cl[0]=size_db;
            int size_favor=0;//đếm số thích
            for (int i = 0; i < size_db; i++) {
                String filter_type=db_things.getcd(i);
                if(db_things.getfavor(i)==1){size_favor++;}
                // The break means only the first matching type entry is counted, and a row whose
                // type matches no entry adds to no type count. With types A and B and rows typed
                // A, A and C, arr_cl becomes 3, f, 2, 0, where f is the favourite count.
                for (int j = 2; j < arr.length; j++) {
                    if(filter_type.equals(arr[j])){
                        arr_cl[j]++;
                        break;
                    }
                }
            }
            arr_cl[1]=size_favor;
        }
        db_things.close();

        //hiện custom spinner với cl
        CustomAdapter custom = new CustomAdapter(getActivity(),
                R.layout.spinner_item_layout_resource,
                R.id.textView_item_name,
                R.id.textView_item_percent,
                arr,
                arr_cl
        );
        // CustomAdapter takes the labels and counts as parallel arrays; the counts stay as
        // computed here until the fragment's view is built again.
        sp_type.setAdapter(custom);

        // Each spinner selection reloads the list view for that entry. The toggles below read the
        // spinner's current entry, so switching layout keeps the filter.
        sp_type.setOnItemSelectedListener(new MyProcessEvent_main());
        Showlistview(getString(R.string.viewall));

        img_gridView.setOnClickListener(view13 -> Showgridview(sp_type.getSelectedItem().toString()));
        img_listView.setOnClickListener(view12 -> Showlistview(sp_type.getSelectedItem().toString()));
        return view;
    }

    //hiện ra listview danh sách với spinner
    private void Showlistview(String sp) {
        // Rebuilds data_things from Database_things for the spinner entry sp and shows it in the
        // list view, hiding the grid.
        gridView.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        // The helper is closed on both the normal path and the exception path. An exception before
        // setAdapter leaves the previous adapter in place and is only logged.
        db_things.open();
        try {
            data_things = new ArrayList<>();
            //Chuyển dữ liệu vào listview
            if (!db_things.getData().equals("")) {
                // Rows are read by index from 0 to getidmax()-1. The tests run in order, so a type
                // that equals the favourite or filter label is matched as a type first. The
                // favourite branch takes rows whose getfavor is 1, and the filter branch takes
                // every row whose expiry date parses.
                for (int i = 0; i < db_things.getidmax(); i++) {
                    if(sp.equals(getString(R.string.viewall))||db_things.getcd(i).equals(sp)){
                        String pathimg1= db_things.geticon(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, db_things.getid(i));
                        map.put(KEY_TD, db_things.gettd(i));
                        map.put(KEY_CD, db_things.getcd(i));
                        map.put(KEY_ICON, pathimg1);
                        map.put(KEY_SD, db_things.getsd(i));
                        map.put(KEY_HAN, db_things.gethan(i));
                        map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                        map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                        map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                        data_things.add(map);
                    }else if(sp.equals(getString(R.string.favorite))){
                        if(db_things.getfavor(i)==1){
                            String pathimg1= db_things.geticon(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(KEY_ID, db_things.getid(i));
                            map.put(KEY_TD, db_things.gettd(i));
                            map.put(KEY_CD, db_things.getcd(i));
                            map.put(KEY_ICON, pathimg1);
                            map.put(KEY_SD, db_things.getsd(i));
                            map.put(KEY_HAN, db_things.gethan(i));
                            map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                            map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                            map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                            data_things.add(map);
                        }
                    }else if(sp.equals(getString(R.string.filter))){
                        //hạn sử dụng
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        // When parsing, SimpleDateFormat ignores the count of pattern letters for
                        // numbers, so dd/MM/yyyy also reads the unpadded d/M/yyyy strings that
                        // buttonSelectDate writes. A ParseException is only printed and leaves
                        // hansudung null.
                        Date hansudung=null;
                        try {
                            hansudung = df.parse(db_things.gethan(i));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // ngày không hợp lệ sẽ dừng việc tải danh sách
                        hansudung.getTime();
                        String pathimg1= db_things.geticon(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, db_things.getid(i));
                        map.put(KEY_TD, db_things.gettd(i));
                        map.put(KEY_CD, db_things.getcd(i));
                        map.put(KEY_ICON, pathimg1);
                        map.put(KEY_SD, db_things.getsd(i));
                        map.put(KEY_HAN, db_things.gethan(i));
                        map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                        map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                        map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                        data_things.add(map);
                    }
                }
            }else  data_things.clear();
            // Gọi BinderData
            adapter_things= new BinderData_utensils(getActivity(), Utensils_Frag.this, data_things);
            // Gán Adapter cho listview
            lv.setAdapter(adapter_things);

            // Closed before the click listener is set, since the listener reads from
            // adapter_things rather than from the database.
            db_things.close();

            // bắt sự kiện 1 item trong listview được click
            lv.setOnItemClickListener((parent, view1, po, id) -> {
                // gọi trang hiển thị chi tiết và gửi giá trị sang
                //gắn giá trị biến cục bộ tạm thời với biến toàn cục
                idmuc = adapter_things.getid(po);
                tieude = adapter_things.gettd(po);
                chuyende = adapter_things.getcd(po);
                pathavatarcopy = adapter_things.geticon(po);
                sudung = adapter_things.getsd(po);
                hethan = adapter_things.gethan(po);
                canhbao = adapter_things.getcanhbao(po);
                lan = adapter_things.getlan(po);
                favor = adapter_things.getfavor(po);
                Intent intent = new Intent();
                intent.setClass(view1.getContext(), Things_Detail.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", idmuc);
                bundle.putString("tieude", tieude);
                bundle.putString("chuyende", chuyende);
                bundle.putString("icon", pathavatarcopy);
                bundle.putString("sudung", sudung);
                bundle.putString("hethan", hethan);
                bundle.putString("canhbao", canhbao);
                bundle.putString("solanthay", lan);
                bundle.putString("sothich", favor);
                intent.putExtras(bundle);
                intent.putExtra("type", 1);
                startActivity(intent);
                // The slide animation is applied right after startActivity, which is when
                // overridePendingTransition takes effect.
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            });
        } catch (Exception e) {
            Log.e("Lỗi", "Đang tải ngoại lệ");
            db_things.close();
        }
    }

    // lọc hạn sử dụng trong listview
    private void Showlistfilter() {
        // Shows every item in the list view, sorted by expiry date with the earliest first,
        // whatever the spinner shows.
        gridView.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        db_things.open();
        try {
            data_things = new ArrayList<>();
            //Chuyển dữ liệu vào listview
            if (!db_things.getData().equals("")) {
                int size=db_things.getidmax();
                //tạo mảng tăng dần
                int[] mang = new int[size];
                // mang holds row indices. The sort moves only these indices, so the database rows
                // keep their order, and mang[i] is the row shown at position i.
                for (int i = 0; i < size; i++) {
                    mang[i]=i;
                }

                //sắp xếp lại mảng theo hạn sử dụng tăng dần
                int tg;
                // This is a bubble sort. Pass i compares neighbours up to size-i-1 and swaps when
                // the left row expires later, so rows with equal dates keep their order. Four rows
                // take 3+2+1 = 6 comparisons, each parsing two dates, for 12 parses.
                for (int i = 0; i < size - 1; i++) {
                    for (int j = 0; j < size - i - 1; j++) {
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

                        Date hansd1=null;
                        Date hansd2=null;
                        try {
                            hansd1 = df.parse(db_things.gethan(mang[j]));
                            hansd2 = df.parse(db_things.gethan(mang[j+1]));

                        }catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // An unparsable date leaves one of the two dates null, and the resulting
                        // NullPointerException ends the whole load in the outer catch.
                        long a=hansd1.getTime();
                        long b =hansd2.getTime();

                        // hansd1 > hansd2 thì đổi chỗ 2 giá trị
                        if (a-b>0){
                            tg=mang[j];
                            mang[j]=mang[j+1];
                            mang[j+1]=tg;
                        }
                    }
                }

                //Đẩy vào listview
                for (int i = 0; i < size; i++) {
                    // Rows are mapped in mang's sorted order. The map layout matches Showlistview,
                    // so the same adapter and click hand-off work.
                    String pathimg1= db_things.geticon(mang[i]);

                    HashMap<String, String> map = new HashMap<>();
                    map.put(KEY_ID, db_things.getid(mang[i]));
                    map.put(KEY_TD, db_things.gettd(mang[i]));
                    map.put(KEY_CD, db_things.getcd(mang[i]));
                    map.put(KEY_ICON, pathimg1);
                    map.put(KEY_SD, db_things.getsd(mang[i]));
                    map.put(KEY_HAN, db_things.gethan(mang[i]));
                    map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(mang[i])));
                    map.put(KEY_LAN, String.valueOf(db_things.getlan(mang[i])));
                    map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(mang[i])));
                    data_things.add(map);
                }
            }else  data_things.clear();

            // Gọi BinderData
            adapter_things= new BinderData_utensils(getActivity(), Utensils_Frag.this, data_things);
            // Gán Adapter cho listview
            lv.setAdapter(adapter_things);

            // The toast confirms the sort order once the adapter is set.
            Toast.makeText(getContext(), getContext().getString(R.string.sortby_expir_date), Toast.LENGTH_LONG).show();

            db_things.close();

            // bắt sự kiện 1 item trong listview được click
            lv.setOnItemClickListener((parent, view1, po, id) -> {
                // gọi trang hiển thị chi tiết và gửi giá trị sang
                //gắn giá trị biến cục bộ tạm thời với biến toàn cục
                idmuc = adapter_things.getid(po);
                tieude = adapter_things.gettd(po);
                chuyende = adapter_things.getcd(po);
                pathavatarcopy = adapter_things.geticon(po);
                sudung = adapter_things.getsd(po);
                hethan = adapter_things.gethan(po);
                canhbao = adapter_things.getcanhbao(po);
                lan = adapter_things.getlan(po);
                favor = adapter_things.getfavor(po);
                Intent intent = new Intent();
                intent.setClass(view1.getContext(), Things_Detail.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", idmuc);
                bundle.putString("tieude", tieude);
                bundle.putString("chuyende", chuyende);
                bundle.putString("icon", pathavatarcopy);
                bundle.putString("sudung", sudung);
                bundle.putString("hethan", hethan);
                bundle.putString("canhbao", canhbao);
                bundle.putString("solanthay", lan);
                bundle.putString("sothich", favor);
                intent.putExtras(bundle);
                intent.putExtra("type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            });
        } catch (Exception e) {
            Log.e("Lỗi", "Đang tải ngoại lệ");
            db_things.close();
        }
    }

    //hiện ra gridview danh sách với spinner
    private void Showgridview(String sp) {
        // Grid counterpart of Showlistview for the view-all, favourite and type entries. It has no
        // filter branch, so the filter label matches no row unless a type has that name, and the
        // grid then comes out empty.
        gridView.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
        db_things.open();
        try {
            data_things = new ArrayList<>();
            //Chuyển dữ liệu vào listview
            if (!db_things.getData().equals("")) {
                for (int i = 0; i < db_things.getidmax(); i++) {
                    if(sp.equals(getString(R.string.viewall))||db_things.getcd(i).equals(sp)){
                        String pathimg1= db_things.geticon(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, db_things.getid(i));
                        map.put(KEY_TD, db_things.gettd(i));
                        map.put(KEY_CD, db_things.getcd(i));
                        map.put(KEY_ICON, pathimg1);
                        map.put(KEY_SD, db_things.getsd(i));
                        map.put(KEY_HAN, db_things.gethan(i));
                        map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                        map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                        map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                        data_things.add(map);
                    }else if(sp.equals(getString(R.string.favorite))){
                        if(db_things.getfavor(i)==1){
                            String pathimg1= db_things.geticon(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(KEY_ID, db_things.getid(i));
                            map.put(KEY_TD, db_things.gettd(i));
                            map.put(KEY_CD, db_things.getcd(i));
                            map.put(KEY_ICON, pathimg1);
                            map.put(KEY_SD, db_things.getsd(i));
                            map.put(KEY_HAN, db_things.gethan(i));
                            map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                            map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                            map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                            data_things.add(map);
                        }
                    }
                }
            }else  data_things.clear();
            // Gọi BinderData
            gridView.setAdapter(new CustomGridAdapter(getContext(), data_things));
            db_things.close();
            // bắt sự kiện 1 item trong listview được click
            gridView.setOnItemClickListener((a, v, po, id) -> {
                // gọi trang hiển thị chi tiết và gửi giá trị sang
                //gắn giá trị biến cục bộ tạm thời với biến toàn cục
                HashMap<String, String> tile = (HashMap<String, String>) a.getItemAtPosition(po);
                idmuc = tile.get(KEY_ID);
                tieude = tile.get(KEY_TD);
                chuyende = tile.get(KEY_CD);
                pathavatarcopy = tile.get(KEY_ICON);
                sudung = tile.get(KEY_SD);
                hethan = tile.get(KEY_HAN);
                canhbao = tile.get(KEY_CBAO);
                lan = tile.get(KEY_LAN);
                favor = tile.get(KEY_FAVOR);
                Intent intent = new Intent();
                intent.setClass(getContext(), Things_Detail.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", idmuc);
                bundle.putString("tieude", tieude);
                bundle.putString("chuyende", chuyende);
                bundle.putString("icon", pathavatarcopy);
                bundle.putString("sudung", sudung);
                bundle.putString("hethan", hethan);
                bundle.putString("canhbao", canhbao);
                bundle.putString("solanthay", lan);
                bundle.putString("sothich", favor);
                intent.putExtras(bundle);
                intent.putExtra("type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            });
        } catch (Exception e) {
            Log.e("Lỗi", "Đang tải ngoại lệ");
            db_things.close();
        }
    }

    //Hàm thêm Hạng mục mới
    private void themmuc() {
        // Opens the add dialog and wires its controls. Nothing is saved until the update button
        // passes its checks. The avatar picker hands its result back through onActivityResult,
        // which writes pathavatarcopy and imageview.
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setTitle(R.string.them);
        adb.setIcon(R.drawable.add);
        adb.setCancelable(true);

        //gọi layout nhập input
        View adb_layout = LayoutInflater.from(getContext()).inflate(R.layout.input_add, null);
        //Nạp layout vào Alert Dialog
        adb.setView(adb_layout);
        //hiển thị Alert Dialog
        AlertDialog alert_layout = adb.create();
        // The animation style is set on the window before show, so it applies as the dialog
        // appears.
        alert_layout.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        // Mở cửa số input_add lên
        alert_layout.show();

        //ánh xạ edittext
        ed1 = adb_layout.findViewById(R.id.ed1);
        ed2 = adb_layout.findViewById(R.id.ed2);
        ed3 = adb_layout.findViewById(R.id.ed3);
        ed4 = adb_layout.findViewById(R.id.ed4);
        ed5 = adb_layout.findViewById(R.id.ed5);
        TextView tv_date_sd = adb_layout.findViewById(R.id.tv3);
        TextView thongbao = adb_layout.findViewById(R.id.tv5);
        //Gán giá trị ban đầu
        ed5.setText("1");
        pathavatarcopy = "";
        // The usage date is labelled optional: the save button checks ed1, ed4 and ed5 but not
        // ed3.
        tv_date_sd.setText(getString(R.string.date_use)+" ("+getString(R.string.option)+")");

        ed2_delete=adb_layout.findViewById(R.id.ed2_delete);
        ed2_delete.setOnClickListener(view -> ed2.setText(""));
        ed1_delete=adb_layout.findViewById(R.id.ed1_delete);
        ed1_delete.setOnClickListener(view -> ed1.setText(""));

        // Opens TypeActivity. The dialog spinner built below is filled once, here, and is not
        // rebuilt when that screen returns.
        ImageButton ib_setting = adb_layout.findViewById(R.id.setting);
        ib_setting.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), TypeActivity.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        });

        Spinner sp = adb_layout.findViewById(R.id.sp_type);

        Database_type db_type = new Database_type(getContext());
        db_type.open();
        if (!db_type.getData().equals("")) {
            int size_db = db_type.getidmax();
            // arr is replaced by type names only, with no fixed labels, so MyProcessEvent can
            // index it by the dialog spinner's position. With no types, the spinner gets no
            // adapter and arr keeps its previous contents.
            arr=new String[size_db];
            for (int i = 0; i < size_db; i++) {
                arr[i]=db_type.getcd(i);
            }

            // tạo ArrayAdapter với list chứa dữ liệu item
            ArrayAdapter adapter = new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item,arr);
            adapter.setDropDownViewResource(android.R.layout
                    .simple_list_item_single_choice);
            sp.setAdapter(adapter);
        }
        db_type.close();

        sp.setOnItemSelectedListener(new MyProcessEvent());

        Button buttonSelectedDate_sd,buttonSelectedDate_han;
        CheckBox checkBox_sd,checkBox_han;
        buttonSelectedDate_sd=adb_layout.findViewById(R.id.button_date_sd);
        checkBox_sd=adb_layout.findViewById(R.id.checkBox_Mode_sd);

        buttonSelectedDate_han=adb_layout.findViewById(R.id.button_date_han);
        checkBox_han=adb_layout.findViewById(R.id.checkBox_Mode_han);

        // Khởi tạo Calendar mặc định.
        Calendar myCal= Calendar.getInstance();
        // The pickers open on today's date. Calendar.MONTH is 0-based, so March, value 2, is
        // stored as 3.
        this.lastSelectedYear= myCal.get(Calendar.YEAR);
        this.lastSelectedMonth= (myCal.get(Calendar.MONTH)+ 1);
        this.lastSelectedDayOfMonth= myCal.get(Calendar.DAY_OF_MONTH);

        // Gắn sự kiện cho button.
        buttonSelectedDate_sd.setOnClickListener(view -> buttonSelectDate(checkBox_sd,"sd"));
        buttonSelectedDate_han.setOnClickListener(view -> buttonSelectDate(checkBox_han,"han"));

        imageview=adb_layout.findViewById(R.id.avatar);
        // The saved picture's name includes tieude, so ed1 must be filled before the source dialog
        // opens; otherwise thongbao shows a warning.
        imageview.setOnClickListener(view -> {
            // Bắt link hình ảnh đại diện
            tieude = ed1.getText().toString();
            if (tieude.equals("")) {
                thongbao.setText(R.string.warning1);
            } else {

                AlertDialog.Builder alert_dg = new AlertDialog.Builder(getContext());
                alert_dg.setTitle(R.string.sourceimage);
                alert_dg.setIcon(R.drawable.image_capture);
                alert_dg.setCancelable(true);

                final View avatar_layout = LayoutInflater.from(getContext()).inflate(R.layout.input_avatar, null);
                alert_dg.setView(avatar_layout);
                AlertDialog select_img = alert_dg.create();
                select_img.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
                select_img.show();

// =========== ẢNH TỪ THƯ VIỆN =============
                Button button_library = avatar_layout.findViewById(R.id.button_deleteall);
                button_library.setText(R.string.library);
                button_library.setAllCaps(true);
                button_library.setOnClickListener(view1 -> {
                    select_img.cancel();

                    // The permission request and the picker launch happen one after the other; the
                    // launch does not wait for the permission answer.
                    uploadCode = 3;
                    requestMultiplePermissions();

                    // Cách sử dụng yêu cầu này là lấy nội dung, không gian lưu trữ hạn chế.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // EXTRA_LOCAL_ONLY limits the picker to images on the device. The pick comes
                    // back to onActivityResult under LIBRARY_REQUEST_CODE.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("image/*");
                    startActivityForResult(intent, LIBRARY_REQUEST_CODE);
                });
// ============= ẢNH CAMERA ===============
                Button button_camera = avatar_layout.findViewById(R.id.button_exit);
                button_camera.setText(R.string.camera);
                button_camera.setAllCaps(true);
                // Bắt sự kiện cho button
                button_camera.setOnClickListener(view1 -> {
                    select_img.cancel();

                    uploadCode = 3;
                    requestMultiplePermissions();

                    // createImageFile sets cameraFilePath before the camera starts, and
                    // onActivityResult reads the saved photo from that path.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // The authority string must match the FileProvider declared for the app.
                        // If createImageFile fails, the camera doesn't start: it would have
                        // nowhere to put the photo.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "son.quanlydo.fileprovider", createImageFile()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                });
            }
        });

        //tạo hạng mục mới trong cơ sở dữ liệu
        Button btn_update = adb_layout.findViewById(R.id.button_update);
        btn_update.setAllCaps(true);
        // Validation and saving run on each tap. The dialog stays open and shows a warning in
        // thongbao until ed1, ed4 and ed5 are all non-empty.
        btn_update.setOnClickListener(v -> {
            tieude = ed1.getText().toString();
            canhbao = ed5.getText().toString();
            String hansd = ed4.getText().toString();
            String loai = ed2.getText().toString();

            // An empty type becomes the unknown label, which is added to the type table if
            // missing. This runs before the other checks, so the label can be created even when
            // the save then stops on a warning.
            if (loai.equals("")) {
                loai=getString(R.string.unknown);
                //Ghi vào csdl chuyên đề
                Database_type db_type2 = new Database_type(v.getContext());
                db_type2.open();
                if (!db_type2.getData().equals("")) {
                    int size_db1 = db_type2.getidmax();
                    // Adds the type only after the last entry fails to match. With types A and B
                    // and loai C, i=0 and i=1 both miss, and i==1 triggers createData; a match at
                    // any i breaks out first.
                    for (int i = 0; i < size_db1; i++) {
                        if (db_type2.getcd(i).equals(loai)) {
                            break;
                        }
                        if (i == size_db1 - 1) {
                            db_type2.createData(loai);
                        }
                    }
                }else { db_type2.createData(loai);}
                db_type2.close();
            }
            //Nếu có đầy đủ thì ghi dữ liệu
            if (tieude.equals("")) {
                thongbao.setText(R.string.warning1);
            } else {
                if (hansd.equals("")) {
                    thongbao.setText(R.string.warning3);
                } else {
                    if (canhbao.equals("")) {
                        thongbao.setText(R.string.warning4);
                    } else {
                        //Biến first char thành chữ hoa
                        int ln= tieude.length();
                        String cutString= tieude.substring(0,1).toUpperCase() + tieude.substring(1,ln);
                        tieude=cutString;
                        int len1= loai.length();
                        String cutString1= loai.substring(0,1).toUpperCase() + loai.substring(1,len1);
                        //Ghi vào csdl Things
                        db_things= new Database_things(getContext());
                        db_things.open();
                        // This local sudung shadows the field and reads ed3, which may be empty
                        // because the usage date is optional.
                        String sudung = ed3.getText().toString();
                        // Integer.parseInt throws NumberFormatException if ed5 holds anything but
                        // an integer, and nothing in this handler catches it.
                        db_things.createData(tieude, cutString1, pathavatarcopy, sudung, hansd, Integer.parseInt(canhbao), 0, 0);
                        db_things.close();

                        //so sánh với các loại đã có, nếu chưa có thì tạo loại mới trong TYPE
                        db_type.open();
                        if (!db_type.getData().equals("")) {
                            int size_db = db_type.getidmax();
                            for (int i = 0; i < size_db; i++) {
                                if (db_type.getcd(i).equals(cutString1)) {
                                    break;
                                }
                                if (i == size_db - 1) {
                                    db_type.createData(cutString1);
                                }
                            }
                        }else db_type.createData(cutString1);
                        db_type.close();

                        //đóng input_add
                        alert_layout.cancel();
                        // After saving, the dialog closes and the list view is refilled with every
                        // row, whatever the spinner shows. The spinner counts keep the values
                        // computed in onCreateView.
                        db_things.open();
                        data_things = new ArrayList<>();
                        if (!db_things.getData().equals("")) {
                            for (int i = 0; i < db_things.getidmax(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                String pathimg1= db_things.geticon(i);
                                map.put(KEY_ID, db_things.getid(i));
                                map.put(KEY_TD, db_things.gettd(i));
                                map.put(KEY_CD, db_things.getcd(i));
                                map.put(KEY_ICON, pathimg1);
                                map.put(KEY_SD, db_things.getsd(i));
                                map.put(KEY_HAN, db_things.gethan(i));
                                map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                                map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                                map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                                data_things.add(map);
                            }
                        }
                        // Gọi BinderData
                        adapter_things= new BinderData_utensils(getActivity(), Utensils_Frag.this, data_things);
                        // Gán Adapter cho listview
                        lv.setAdapter(adapter_things);
                        adapter_things.notifyDataSetChanged();
                        db_things.close();
                    }
                }
            }
        });

        //đóng input_add - hạng mục
        Button btn_exit = adb_layout.findViewById(R.id.button_exit);
        btn_exit.setText(R.string.exit);
        btn_exit.setAllCaps(true);
        btn_exit.setOnClickListener(view2 -> alert_layout.cancel());
    }


    // Bắt sự kiện khi yêu cầu bản đồ lịch
    private void buttonSelectDate(CheckBox checkbox, final String Str_date){
        // Opens a date picker on the last chosen date and writes the choice into ed3 for "sd" or
        // ed4 for "han", also updating sudung or hethan. A checked box gives the Holo spinner
        // style; otherwise the default theme is used.
        boolean cb=checkbox.isChecked();
        // Lựa chọn đối tượng ngày tháng sau khi chọn.
        DatePickerDialog.OnDateSetListener l= (view, year, month, dayOfMonth) -> {
            // Hiển thị ngày tháng và năm ra textView.
            switch(Str_date) {
                case "sd":
                    // The string is day/month/year without padding. Day 5 with month index 2 gives
                    // "5/3/" followed by the year, which the dd/MM/yyyy parsers elsewhere accept.
                    sudung = dayOfMonth + "/" + (month + 1) + "/" + year;
                    ed3.setText(sudung);
                    break;
                case "han":
                    hethan = dayOfMonth + "/" + (month + 1) + "/" + year;
                    ed4.setText(hethan);
                    break;
            }
            // Thay đổi ngày tháng được chọn hiện tại.
            lastSelectedYear= year;
            lastSelectedMonth= (month+ 1);
            lastSelectedDayOfMonth= dayOfMonth;
        };

        //Chuyển đổi giữa hai kiểu lịch
        DatePickerDialog dpd;
        if(cb){
            dpd= new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                    l, lastSelectedYear, lastSelectedMonth-1, lastSelectedDayOfMonth);
        } else{
            dpd= new DatePickerDialog(getContext(), l, lastSelectedYear, lastSelectedMonth-1, lastSelectedDayOfMonth);
        }
        dpd.show();
    }

    //yêu cầu nhiều quyền  - lấy ảnh đại diện
    private void requestMultiplePermissions() {
        // Checks storage read and write permission. Dexter is asked only when both are missing,
        // and its answers only produce toasts, so callers carry on either way.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED
                && permissionCheck1 != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(getContext(), getString(R.string.notgiven_permission_readorwrite_data) + "!", Toast.LENGTH_SHORT).show();
            Dexter.withActivity(getActivity())
                    .withPermissions(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            /* kiểm tra nếu tất cả quyền được cấp */
                            if (report.areAllPermissionsGranted()) {
                                Toast.makeText(getContext(), getString(R.string.permiss_granted_byuser) + "!", Toast.LENGTH_SHORT).show();
                            }
                            /* kiểm tra nếu quyền là vĩnh viễn từ chối. */
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Toast.makeText(getContext(), getString(R.string.notgranted_permiss_readwritedata_sonotupload) + "!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues the request without showing a rationale of its own.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker or camera leaves pathavatarcopy
        // as it was. On success, both sources leave pathavatarcopy pointing at a 600x600 copy,
        // which imageview then shows.
        if(resultCode==Activity.RESULT_OK) {
            Uri filePath_img;
            String path_img = "";// getPath
            // nhận uri và sau đó lấy đường dẫn
            switch (requestCode) {
                case LIBRARY_REQUEST_CODE:
                    //lấy thư viện ảnh uri
                    filePath_img = data.getData();
                    // For a document URI whose path ends in volume:relative/path, only the part
                    // after the last colon is kept. For example, "primary:Pictures/a.jpg" becomes
                    // "Pictures/a.jpg", which is later resolved against the external storage root.
                    path_img = filePath_img.getPath();
                    int cut = path_img.lastIndexOf(':');
                    if (cut != -1) {
                        path_img = path_img.substring(cut + 1);
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    //lấy camera ảnh uri
                    filePath_img = Uri.parse(cameraFilePath);
                    //lấy đường dẫn ảnh
                    path_img = getFilePathimage(getContext(), filePath_img);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + requestCode);
            }

            // lấy đường dẫn của hình ảnh từ
            // chỉ mục cuối cùng của '/' được tìm thấy ở chuỗi filePath_img,
            // hãy cắt ra nhận tên hình ảnh
            int index = path_img.lastIndexOf('/');
            String filename = "";
            String image_name = "";
            if (index != -1) {
                filename = path_img.substring(index + 1);
            }

            //lấy file chỉ đến tên ảnh
            File myfolder = Environment.getExternalStorageDirectory();
            File savefile = null;
            int orien = 0;
            // copy để co kích thước img và save image_name

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                switch (requestCode) {
                    case LIBRARY_REQUEST_CODE:
                        orien = 0;
                        savefile = new File(myfolder, path_img);
                        break;
                    case CAMERA_REQUEST_CODE:
                        // Camera shots are turned 90 degrees and looked up in DCIM/Camera under
                        // the external root, the folder createImageFile writes to. Gallery picks
                        // are not turned.
                        orien = 90;
                        savefile = new File(myfolder, "DCIM/Camera" + File.separator + filename);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + requestCode);
                }
                // tạo ảnh
                Bitmap bitmap = BitmapFactory.decodeFile(savefile.getPath());
                // A media document's id (such as "image:42") is no path: the file is the one the
                // media store keeps under that id.
                if (bitmap == null && requestCode == LIBRARY_REQUEST_CODE) {
                    path_img = getFilePathimage(getContext(), filePath_img);
                    filename = path_img.substring(path_img.lastIndexOf('/') + 1);
                    bitmap = BitmapFactory.decodeFile(path_img);
                }

                // Tạo calendar để lấy lịch thời gian hiện tai.
                Calendar currentdate = Calendar.getInstance();
                // nowTime has the form _<hour>h<minute>_<day>d<month>m<year>y, with no padding and
                // a 1-based month; at 9:05 it starts with "_9h5_". Two saves in the same minute
                // with the same tieude get the same name.
                String nowTime = "_" + (currentdate.get(Calendar.HOUR_OF_DAY)) + "h" + (currentdate.get(Calendar.MINUTE))
                        + "_" + (currentdate.get(Calendar.DAY_OF_MONTH)) + "d" + (currentdate.get(Calendar.MONTH) + 1) + "m"
                        + (currentdate.get(Calendar.YEAR)) + "y";
                // lấy đuôi tệp
                int i = filename.lastIndexOf('.');
                String typefile = i != -1 ? filename.substring(i + 1) : null;
                String mimetype = "";

                // Only a png extension gives image/png; any other or missing extension gives
                // image/jpeg. The bitmap itself is compressed as JPEG in both cases.
                if ("png".equals(typefile)) {
                    mimetype = "image/png";
                } else {//jpge
                    mimetype = "image/jpeg";
                }
                image_name = "avatar_" + tieude + nowTime;
                // A failure in saveBitmap is only printed, and pathavatarcopy is still set below.
                try {
                    saveBitmap(getContext(), bitmap, Bitmap.CompressFormat.JPEG,
                            mimetype, orien,
                            image_name
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int dot = filename.lastIndexOf('.');
                String extension = dot != -1 ? filename.substring(dot) : "";
                // The stored path is assembled from the folder and name given to saveBitmap plus
                // the picked file's extension, rather than read from the returned Uri.
                pathavatarcopy =  new File(myfolder + File.separator + Environment.DIRECTORY_DCIM
                        + IMAGE_DIRECTORY + File.separator + image_name + extension).getAbsolutePath();
            } else {
                // cách cho Android 9 trở xuống
                try {
                    // Before Q, the image at path_img (a library pick's resolved against the
                    // external storage root, as above) is copied into DCIM/things with the
                    // "avatar_" prefix plus the title, and the new absolute path is kept. Only
                    // camera shots are turned.
                    pathavatarcopy =  getFilePathFromURI(getContext(), filePath_img, filename, "avatar_" + tieude,
                            requestCode == LIBRARY_REQUEST_CODE ? new File(myfolder, path_img).getPath() : path_img,
                            requestCode == CAMERA_REQUEST_CODE ? 90 : 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // gán hình ảnh vào view
            Bitmap mybitmap = BitmapFactory.decodeFile(pathavatarcopy);
            imageview.setImageBitmap(mybitmap);
            Log.d("avatarpath", pathavatarcopy);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // tạo file tạm thời và lấy đường dẫn của nó
    private File createImageFile() throws IOException {

        // Creates an empty .jpg in the public DCIM/Camera folder for the camera to write into. Its
        // name is IMG_ plus a yyyyMMdd_HHmmss stamp plus the random part createTempFile adds, and
        // createTempFile throws IOException if the folder is missing. The path is kept in
        // cameraFilePath and shown in a toast.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
        // định danh hình ảnh
        File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mã hóa tệp để nhận tệp tạm thời
        File image = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", imageFile);
        // lấy đường dẫn
        cameraFilePath = "file://" + image.getAbsolutePath();
        Toast.makeText(getContext(), cameraFilePath, Toast.LENGTH_LONG).show();

        return image;
    }

    // lấy đường dẫn của media thông qua uri
    public String getFilePathimage(Context context, Uri uri) {
        // Turns a URI into a file path. A document URI whose id has two colon-separated parts is
        // looked up by the second part in the media store's DATA column, so an id "image:7"
        // queries _ID 7. Any other URI returns its own path. A document id with more or fewer
        // parts, or no matching row, gives an empty string.
        String filePath = "";
        //lấy đường dẫn uri
        if (DocumentsContract.isDocumentUri(context, uri)) {

            String wholeID = DocumentsContract.getDocumentId(uri);
            String[] parts = wholeID.split(":");
            if (parts.length == 2) {
                String id = parts[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);

                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Copies the image at filePath_img into DCIM/things under external storage, named namePrefix
     * plus a time stamp plus the lower-cased extension of image_name. The copy is resized and
     * turned by copy, and the new absolute path is returned, or null when no name can be found. An
     * empty image_name falls back to the URI's last path segment.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri, String image_name, String namePrefix, String filePath_img, int orien) throws IOException {
        //copy file and send new file path
        if (image_name.equals("")) image_name = getFileName(contentUri);

        File myfolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + IMAGE_DIRECTORY);
        if (!myfolder.exists()) {
            myfolder.mkdirs();
        }
        if (!TextUtils.isEmpty(image_name)) {
            int cut = image_name.lastIndexOf(".");
            int len = image_name.length();
            String typefile = "";
            // The extension keeps its dot, so "IMG.JPG" gives ".jpg". A name with no dot, or one
            // ending in a dot, only triggers a warning and leaves typefile empty, so the copy is
            // saved without an extension.
            if (cut != -1 && cut != (len - 1)) typefile = image_name.substring(cut).toLowerCase();
            if (cut == -1 || cut == (len - 1)) {
                Toast.makeText(context, context.getString(R.string.uploadfile_unknownformat), Toast.LENGTH_LONG).show();
            }
            // Định dạng ngày và tên trong ảnh
            // Tạo calendar để lấy lịch thời gian hiện tai.
            Calendar cal = Calendar.getInstance();
            String nowTime = "_" + (cal.get(Calendar.HOUR_OF_DAY)) + "h" + (cal.get(Calendar.MINUTE))
                    + "_" + (cal.get(Calendar.DAY_OF_MONTH)) + "d" + (cal.get(Calendar.MONTH) + 1) + "m"
                    + (cal.get(Calendar.YEAR)) + "y";

            // tạo new file
            File saveFile = new File(myfolder + File.separator + namePrefix + nowTime + typefile);
            long filesize;

            // kiểm tra kích thước tệp
            try (RandomAccessFile file = new RandomAccessFile(filePath_img, "r")) {
                // The picked image's size. A size above 1 MiB (1048576 bytes) only shows a warning
                // and does not stop the copy.
                filesize = file.length();
                if (filesize > 1048576L)
                    Toast.makeText(context, context.getString(R.string.file_exceeds_size), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Log.e(TAG, "writeToFile()", e);
            }
            // copy runs even when the size check could not open the file.
            copy(saveFile, filePath_img, orien);
            return saveFile.getAbsolutePath();
        }
        return null;
    }

    // nhận tên tệp dựa trên URI
    public static String getFileName(Uri uri) {
        // Returns the text after the last slash of the URI's path: null for a null URI or for a
        // path with no slash.
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        // Cắt chuỗi đường dẫn
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }
    // căn chỉnh và sao chép hình ảnh sang một thư mục cụ thể
    public static void copy(File dst, String avatarpath, int orien) throws IOException {
        // decodeFile returns null for an unreadable path, and createScaledBitmap then throws, so
        // the source must be a readable image.
        Bitmap bitmap = BitmapFactory.decodeFile(avatarpath);
        // The image is forced to 600x600 whatever its aspect ratio, so non-square pictures come
        // out stretched. It is turned by orien degrees and saved as JPEG at quality 60, and the
        // bytes overwrite dst.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 600, 600, false);

        Matrix matrix = new Matrix();
        matrix.postRotate(orien);// xoay

        // Turning a 600x600 bitmap by 90 degrees keeps it 600x600; createBitmap applies the matrix
        // with filtering on.
        resized = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, true);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        resized.compress(Bitmap.CompressFormat.JPEG, 60, bos);

        byte[] mybytearray = bos.toByteArray();
        // createNewFile returns false when dst already exists; the stream then truncates and
        // overwrites it.
        dst.createNewFile();
        FileOutputStream fos = new FileOutputStream(dst);
        fos.write(mybytearray);
        fos.close();
    }
    /**
     * Scales the bitmap to 600x600, turns it by orien, and writes it through the media store into
     * DCIM/things as displayName, with the given MIME type, in the given format at quality 60.
     * Returns the new record's Uri. On any IOException, the half-made record is deleted and the
     * exception rethrown.
     */
    public Uri saveBitmap(final Context context,
                          final Bitmap bitmap,
                          @NonNull final Bitmap.CompressFormat format,
                          @NonNull final String mimeType,
                          final int orien,
                          @NonNull final String displayName) throws IOException {

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
        Matrix matrix = new Matrix();
        matrix.postRotate(orien);

        Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);

        String relativeLocation = Environment.DIRECTORY_DCIM + IMAGE_DIRECTORY;
        File imageDirectory = new File(relativeLocation);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();
        Uri uri = null;

        try {
            // insert creates the record first, so a failure while opening or writing the stream
            // must delete it in the catch below.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }
            try (OutputStream stream = resolver.openOutputStream(uri)) {
                if (stream == null) {
                    throw new IOException("Failed to open output stream.");
                }
                // compress returns false when the bitmap cannot be encoded; that result becomes an
                // IOException so the cleanup runs.
                if (!rotated.compress(format, 60, stream)) {
                    throw new IOException("Failed to save bitmap.");
                }
            }
        } catch (IOException e) {
            if (uri != null) {
                // xóa bản ghi MediaStore bị lỗi.
                resolver.delete(uri, null, null);
            }
            throw e;
        }
        return uri;
    }

    /**
     * Copies input to output in BUFFER_SIZE chunks and returns the number of bytes copied. Both
     * given streams are closed through their buffered wrappers even on failure, and close errors
     * are only logged. count is an int, so past Integer.MAX_VALUE bytes it wraps to a negative
     * number.
     */
    public static int copystream(InputStream input, OutputStream output) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
            try {
                in.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
        }
        return count;
    }

    //=================HIỆN THANH ACTION BAR DANH SÁCH ===========================
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search filters the list on every keystroke using the lower-cased text, and closing
        // search shows the view-all list again. Returning false from both callbacks leaves the
        // SearchView's default handling in place.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemSearch = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) itemSearch.getActionView();
        // Starts with the search field collapsed.
        searchView.onActionViewCollapsed();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                searchlistview(newText.toLowerCase());
                return false;
            }
        });

        searchView.setOnCloseListener(() -> {
            Showlistview(getString(R.string.viewall));
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // add opens the dialog and filter shows the expiry-sorted list. Other items, and these two
        // after handling, go on to the superclass.
        int id = item.getItemId();
        if (id == R.id.add) {
            themmuc();
        } else if (id == R.id.filter) {
            //sắp xếp listview với hạn sử dụng theo thứ tự tăng dần.
            Showlistfilter();
        }
        return super.onOptionsItemSelected(item);
    }

    //tìm kiếm theo tiêu đề trong listview
    public void searchlistview(final String search) {
        // Refills the list view with rows whose lower-cased gettd value contains search. The
        // caller passes lower-cased text, so the match ignores case, and an empty search matches
        // every row. Visibility is not changed, so while the grid is showing, the results stay
        // hidden.
        db_things.open();
        try {
            data_things = new ArrayList<>();
            //Chuyển dữ liệu vào listview
            if (!db_things.getData().equals("")) {
                for (int i = 0; i < db_things.getidmax(); i++) {
                    if (db_things.gettd(i).toLowerCase().contains(search)) {//IGNORE CASE
                        String pathimg1= db_things.geticon(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, db_things.getid(i));
                        map.put(KEY_TD, db_things.gettd(i));
                        map.put(KEY_CD, db_things.getcd(i));
                        map.put(KEY_ICON, pathimg1);
                        map.put(KEY_SD, db_things.getsd(i));
                        map.put(KEY_HAN, db_things.gethan(i));
                        map.put(KEY_CBAO, String.valueOf(db_things.getcanhbao(i)));
                        map.put(KEY_LAN, String.valueOf(db_things.getlan(i)));
                        map.put(KEY_FAVOR, String.valueOf(db_things.getfavor(i)));
                        data_things.add(map);
                    }
                }
            }else  data_things.clear();

            //Chuyển adapter cho listview
            adapter_things = new BinderData_utensils(getActivity(), this,data_things);
            // Gán Adapter cho listview
            lv.setAdapter(adapter_things);

            // bắt sự kiện 1 item trong listview được click
            lv.setOnItemClickListener((parent, view1, po, id) -> {
                // gọi trang hiển thị chi tiết và gửi giá trị sang
                //gắn giá trị biến cục bộ tạm thời với biến toàn cục
                idmuc = adapter_things.getid(po);
                tieude = adapter_things.gettd(po);
                chuyende = adapter_things.getcd(po);
                pathavatarcopy = adapter_things.geticon(po);
                sudung = adapter_things.getsd(po);
                hethan = adapter_things.gethan(po);
                canhbao = adapter_things.getcanhbao(po);
                lan = adapter_things.getlan(po);
                favor = adapter_things.getfavor(po);
                Intent intent = new Intent();
                intent.setClass(getContext(), Things_Detail.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", idmuc);
                bundle.putString("tieude", tieude);
                bundle.putString("chuyende", chuyende);
                bundle.putString("icon", pathavatarcopy);
                bundle.putString("sudung", sudung);
                bundle.putString("hethan", hethan);
                bundle.putString("canhbao", canhbao);
                bundle.putString("solanthay", lan);
                bundle.putString("sothich", favor);
                intent.putExtras(bundle);
                intent.putExtra("type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            });
        } catch (Exception e) {
            Log.e("Lỗi", "Đang tải ngoại lệ");
        }
        // Closed once after the try, whether or not loading failed.
        db_things.close();
    }
    //class  : Bắt sự kiện khi lựa chọn 1 item trong spinner QUẢN LÝ DỮ LIỆU
    private class MyProcessEvent_main implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's own entry: 0 is the view-all label and 1 is the favourite label. arr
            // can't be used here, since the add dialog refills it with type names only.
            Showlistview((String) parent.getItemAtPosition(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected, the list falls back to arr[0], which is the view-all label
            // only while arr still holds the array built in onCreateView.
            Showlistview(arr[0]);
        }
    }

    //class  : Bắt sự kiện khi lựa chọn 1 item trong spinner INPUT CHUYÊN ĐỀ
    private class MyProcessEvent implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position lines up with arr because themmuc handed this same array to the dialog
            // spinner's adapter.
            ed2.setText(arr[position]);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Clearing ed2 makes the save button use the unknown type.
            ed2.setText("");
        }
    }
}
