/*
 * Shows a settings list and, when a row is tapped, runs the matching action: an about dialog,
 * password setup, backup and restore of item and type data, a toolbar colour or background picker,
 * sharing the app link, a feedback email or a store link. onCreateView applies the stored toolbar
 * colour and fills the ListView. The colour and background pickers reuse that same ListView, save
 * the choice, then detach and reattach the fragment so onCreateView runs again and rebuilds the
 * settings list. Backup and restore first pass through askPermission. On Android 10 and later they
 * exchange a plain-text dump through a share sheet and a paste dialog; on older versions they copy
 * the database file "dodung" to and from a ".qld" folder on external storage. Each database helper
 * is opened just before use and closed right after.
 */
package son.quanlydo.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import son.quanlydo.BinderData.BinderData_color;
import son.quanlydo.BinderData.BinderData_nen;
import son.quanlydo.BinderData.BinderData_setting;
import son.quanlydo.Database.Database_color;
import son.quanlydo.Database.Database_nen;
import son.quanlydo.Database.Database_pass;
import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;
import son.quanlydo.R;

public class Setting_Frag extends Fragment {
    private ListView lv;
    BinderData_setting adapter_setting;
    /**
     * Each row holds KEY_ID (its 1-based position) and KEY_tieude (its title); the click handler
     * reads the title back to choose the action.
     */
    List<HashMap<String, String>> data_setting;

    BinderData_nen adapter_nen;
    List<HashMap<String, String>> data_nen;

    BinderData_color adapter_color;
    List<HashMap<String, String>> data_color;

    /**
     * Holds a colour resource id, not a colour value: it is passed to getDrawable and
     * ContextCompat.getColor, and the picker stores R.color ids.
     */
    int colortoolbar;
    Database_color dbcolor;

    Database_pass dbpass;

    Database_nen dbnen;

    Database_things db_things;
    Database_type db_type;

    /**
     * Keys of the row maps handed to the three adapters; KEY_nen carries a drawable name string
     * and KEY_Color a colour resource id written as a decimal string.
     */
    static final String KEY_ID = "id";
    static final String KEY_tieude = "tieude";
    static final String KEY_nen = "nen";
    static final String KEY_Color = "color";

    /**
     * Request codes passed to requestPermissions; askPermission does not wait for the answer and
     * only reports whether the permission was already held.
     */
    private static final int REQUEST_ID_WRITE_PERMISSION = 200;
    private static final int REQUEST_ID_READ_PERMISSION = 100;

    private static final String TAG = "Setting_Frag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        dbcolor = new Database_color(getContext());
        dbcolor.open();
        // An empty getData result is taken as no saved colour, so the default green is used;
        // otherwise the value stored under id getidmax() - 1 is read.
        if (!dbcolor.getData().equals("")) {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else {
            colortoolbar = R.color.text_green;
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        dbcolor.close();

        lv = view.findViewById(R.id.list);

        // Created once here but opened only inside backup and importString, around each use.
        db_things = new Database_things(getContext());
        db_type = new Database_type(getContext());
        data_setting = new ArrayList<>();

        String[] ten = new String[]
                {getString(R.string.appinf), getString(R.string.setpass), getString(R.string.backup_utensils_data), getString(R.string.recover_utensils_data), getString(R.string.interf_cl), getString(R.string.bg_image), getString(R.string.share_app), getString(R.string.email_sugges), getString(R.string.other_app)};

        // The bound 9 matches the nine titles in ten; adding a title means changing both, or
        // ten[i] throws or a title is left out.
        for (int i = 0; i < 9; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_ID, String.valueOf(i + 1));
            map.put(KEY_tieude, ten[i]);
            data_setting.add(map);
        }

        adapter_setting = new BinderData_setting(getActivity(), data_setting);
        lv.setAdapter(adapter_setting);
        // The action is chosen by comparing the tapped row's title with the string resources, not
        // by its position, so reordering ten keeps each title tied to its action.
        lv.setOnItemClickListener((viewlist, view1, vitri, arg) -> {
            String tenmuc = data_setting.get(vitri).get(KEY_tieude);
            if (tenmuc.equals(getString(R.string.appinf))) {
                //Hiện thông tin vế ứng dụng
                Showinfo();
            } else if (tenmuc.equals(getString(R.string.setpass))) {
                //Hiện tạo mật khẩu
                taomatkhau();
            } else if (tenmuc.equals(getString(R.string.backup_utensils_data))) {
                //Hiện sao lưu dữ liệu dụng cụ
                backup();
            } else if (tenmuc.equals(getString(R.string.recover_utensils_data))) {
                //Hiện phục hồi dữ liệu dụng cụ
                recover(view);
            } else if (tenmuc.equals(getString(R.string.interf_cl))) {
                //Hiện màu nền
                Showcolor(view);
            } else if (tenmuc.equals(getString(R.string.bg_image))) {
                // view is the fragment's root view from onCreateView, not the tapped row (view1),
                // so the pickers find and reuse the main ListView.
                Showbackground(view);
            } else if (tenmuc.equals(getString(R.string.share_app))) {
                //Hiện chia sẻ ứng dụng
                Share();
            } else if (tenmuc.equals(getString(R.string.email_sugges))) {
                //Hiện gửi email
                Sendemail("", "");
            } else if (tenmuc.equals(getString(R.string.other_app))) {
                // Opens the link in whatever app handles ACTION_VIEW for that URI, usually a
                // browser or store app.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.omachi_link)));
                startActivity(i);
            }
        });
        return view;
    }

    private void Showinfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.inf);
        builder.setMessage(R.string.Infomation);
        // Not cancelable, so only a button closes the dialog; the empty neutral listener works
        // because AlertDialog dismisses itself after any button press.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.rate, (dialog, which) -> {
            // đánh giá ứng dụng
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.applink)));
            startActivity(i);
        });

        builder.setNeutralButton(R.string.exit, (dialog, which) -> {

        }).setIcon(R.drawable.help);

        AlertDialog alert = builder.create();
        //anim
        Objects.requireNonNull(alert.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        alert.show();
    }

    /**
     * Shows the password dialog; the same layout serves both setting a first password and changing
     * or removing an existing one.
     */
    private void taomatkhau() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.create_pass);
        builder.setIcon(R.drawable.password);
        builder.setCancelable(true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.input_pass, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        //Anim
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        dialog.show();

        //Khởi tạo
        TextView tv0 = view.findViewById(R.id.tv0);
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        TextView tv3 = view.findViewById(R.id.tv3);

        EditText ed0 = view.findViewById(R.id.ed0);
        EditText ed1 = view.findViewById(R.id.ed1);
        EditText ed2 = view.findViewById(R.id.ed2);

        dbpass = new Database_pass(getContext());
        dbpass.open();
        // With no saved password, the current-password field and its label are hidden and the two
        // remaining labels switch to first-password wording, so the user only types a new password
        // and repeats it.
        if (dbpass.getData().equals("")) {
            ed0.setVisibility(View.GONE);
            tv0.setVisibility(View.GONE);
            tv1.setText(R.string.pass0);
            tv1.setPadding(0, 30, 0, 0);
            tv2.setText(R.string.repass0);
            tv3.setText("");
        }
        dbpass.close();
        Button btn_setpass = view.findViewById(R.id.button_setpass);
        btn_setpass.setAllCaps(true);
        // Checks run in order: the two new entries must match (note1), then any saved password
        // must equal ed0 (note2). Example: saved "abc", ed0 "abc" and both new fields empty calls
        // DeleteAll and removes the password; ed0 "abd" shows note2 and stores nothing.
        btn_setpass.setOnClickListener(v -> {
            // A fresh helper is opened on each tap and closed at the end of the listener,
            // whichever branch ran.
            dbpass = new Database_pass(getContext());
            dbpass.open();
            String mk1 = ed1.getText().toString();
            String mk2 = ed2.getText().toString();
            if (!mk1.equals(mk2)) {
                tv3.setText(R.string.note1);
            } else {
                if (!dbpass.getData().equals("")) {
                    // Uses the same getidmax() - 1 lookup as the colour helper to read the saved
                    // password.
                    String cmk = dbpass.getcd(dbpass.getidmax() - 1);
                    if (!ed0.getText().toString().equals(cmk)) {
                        tv3.setText(R.string.note2);
                    } else {
                        if (mk1.equals("")) {
                            dbpass.DeleteAll();
                            dialog.cancel();
                        } else {
                            dbpass.createData(mk1);
                            dialog.cancel();
                        }
                    }
                } else {
                    dbpass.createData(mk1);
                    dialog.cancel();
                }
            }
            dbpass.close();
        });

        Button exit_pass = view.findViewById(R.id.button_exit);
        exit_pass.setText(R.string.exit);
        exit_pass.setAllCaps(true);
        exit_pass.setOnClickListener(v -> {
            dialog.cancel();
        });

    }

    private void backup() {
        // The read request is evaluated before && kq, so both permissions are requested even when
        // write is already missing. If either is missing, kq is false and nothing is exported on
        // this tap; the user taps again after granting.
        boolean kq = askPermission(REQUEST_ID_WRITE_PERMISSION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        kq = askPermission(REQUEST_ID_READ_PERMISSION,
                Manifest.permission.READ_EXTERNAL_STORAGE) && kq;

        if (kq) {
            String strData = "";
            // Android 10 and later send the data as text through a share chooser; older versions
            // copy the raw database file instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                db_things.open();
                String s1 = db_things.getDataexport();
                db_things.close();
                db_type.open();
                String s2 = db_type.getDataexport();
                db_type.close();

                // "&&" separates the items part from the types part; importString splits on it and
                // requires exactly two parts.
                strData = s1 + "&&" + s2;
                share(strData);
            } else {
                try {
                    export("dodung");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.data_export_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Mirrors backup: the same permission pair, then a paste dialog on Android 10 and later or a
     * file copy on older versions.
     */
    private void recover(View view) {
        boolean kq = askPermission(REQUEST_ID_WRITE_PERMISSION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        kq = askPermission(REQUEST_ID_READ_PERMISSION,
                Manifest.permission.READ_EXTERNAL_STORAGE) && kq;

        if (kq) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                importString();

            } else {
                try {
                    // A missing backup file makes the FileInputStream in Import throw
                    // FileNotFoundException, which lands here and shows the same no-data toast.
                    Import(view, "dodung");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.nodata_restore), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean askPermission(int requestId, String permissionName) {
        // Below Android 6 permissions are granted at install time, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Kiểm tra quyền (Permission)
            int permission = ActivityCompat.checkSelfPermission(getContext(),
                    permissionName);


            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Nếu không có quyền, cần nhắc người dùng cho phép.
                this.requestPermissions(
                        new String[]{permissionName},
                        requestId
                );
                // Returning false right after the request makes the caller skip its action; the
                // system dialog's answer only counts on the next tap.
                return false;
            }
        }
        return true;
    }

    protected void share(String strdata) {
        Log.i("Save Data", "");
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, strdata);
        myIntent.setType("text/plain");
        try {
            // The chooser lets the user pick any app that accepts plain text to keep the dump;
            // with no such app, the failure toast is shown.
            startActivity(Intent.createChooser(myIntent, getString(R.string.choose_where_save_textdata)));
            Log.i("Finished export", "");
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), getString(R.string.data_export_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the named database file from the app's databases folder to the .qld folder in
     * 1024-byte chunks. read returns -1 at end of file, so the > 0 test ends the loop, and
     * try-with-resources closes both streams even when a read or write throws; exceptions go to
     * the caller, which shows data_export_fail.
     */
    public static void export(String fname) throws IOException {
        // lệnh này sẽ sao chép file database vào thư mục thích hợp khi người dùng thực hiện backup file

        File save_dir = new File("" + Environment.getExternalStorageDirectory() + "/.qld");
        // The result of mkdirs is not checked; if the folder cannot be made, opening the
        // FileOutputStream throws instead.
        if (!save_dir.exists()) {
            save_dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(new File("/data/data/son.quanlydo/databases/" + fname));
             OutputStream out = new FileOutputStream(new File("/sdcard/.qld/" + fname))) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Shows a paste box for the Android 10 text backup and, on confirmation, replaces all items
     * and types with the pasted rows.
     */
    private void importString() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getContext());
        alert.setTitle(R.string.paste_textdata_utensils);
        alert.setIcon(R.drawable.restore);
        alert.setCancelable(true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.input_name, null);
        alert.setView(view);
        android.app.AlertDialog dialog = alert.create();

        //Anim
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        dialog.show();

        //Editext
        EditText ed = view.findViewById(R.id.ed1);

        TextView tv = view.findViewById(R.id.tv1);

        Button btnoke = view.findViewById(R.id.button_edit);
        btnoke.setAllCaps(true);
        btnoke.setOnClickListener(v -> {
            // Limit -1 keeps trailing empty parts: "rows&&" splits into two parts with an empty
            // second part, so a backup with no types still passes; without the limit, split would
            // return one part and the text would be rejected.
            String[] s = ed.getText().toString().split("&&", -1);

            // An empty part (nothing of that kind when the backup was made) has no rows.
            String[] s1 = s[0].isEmpty() ? new String[0] : s[0].split("@");
            // The s.length < 2 test keeps s[1] from throwing before the whole check below rejects
            // the text.
            String[] s2 = s.length < 2 || s[1].isEmpty() ? new String[0] : s[1].split("@");

            int n = s1.length;
            int m = s2.length;

            // Every row is checked before anything is deleted, so a text that is not a whole
            // backup (an item has nine fields, the last three numbers; a type has a name after its
            // id) changes nothing.
            boolean whole = s.length == 2;
            // Example: "7!a!b!c!d!e!1!0!-2" has six "!"-ended fields and then three integers, so
            // split gives nine entries: z[1] to z[8] exist and z[6] to z[8] parse. Extra trailing
            // fields are allowed by (!.*)?.
            for (String row : s1) whole &= row.matches("([^!]*!){6}-?\\d+!-?\\d+!-?\\d+(!.*)?");
            // A type row needs a "!" followed somewhere by a character other than "!", so
            // split("!") yields at least two entries and z[1] exists; for example "3!Tools" gives
            // z[1] = "Tools".
            for (String row : s2) whole &= row.matches("[^!]*!.*[^!].*");
            // On bad input the dialog stays open with the failure text, so the user can correct
            // the paste and try again.
            if (!whole) {
                tv.setText(R.string.data_import_fail);
                return;
            }
            // Restore replaces rather than merges: all items are deleted first, and the first
            // field of each row is not passed to createData.
            db_things.open();
            db_things.DeleteAll();
            for (int i = 0; i < n; i++) {
                String[] z = s1[i].split("!");
                db_things.createData(z[1], z[2], z[3], z[4], z[5], Integer.parseInt(z[6]), Integer.parseInt(z[7]), Integer.parseInt(z[8]));
            }
            db_things.close();

            // Types are cleared and reinserted the same way; only the second field of each row is
            // stored.
            db_type.open();
            db_type.DeleteAll();
            for (int j = 0; j < m; j++) {
                String[] z = s2[j].split("!");
                db_type.createData(z[1]);
            }
            db_type.close();
            // The dialog closes only after both tables have been rewritten.
            dialog.cancel();
        });
        Button btnexit = view.findViewById(R.id.button_exit);
        btnexit.setText(R.string.exit);
        btnexit.setAllCaps(true);
        btnexit.setOnClickListener(v -> {
            dialog.cancel();
        });
    }

    /**
     * Reverses export and overwrites the live database file with the backup copy. If the .qld
     * folder is missing, it creates the folder and shows a toast instead of throwing; v is used
     * only for its Context.
     */
    public static void Import(View v, String fname) throws IOException {
        File save_dir = new File("" + Environment.getExternalStorageDirectory() + "/.qld");
        if (save_dir.exists()) {
            try (InputStream in = new FileInputStream(new File("/sdcard/.qld/" + fname));
                 OutputStream out = new FileOutputStream(new File("/data/data/son.quanlydo/databases/" + fname))) {
                // lệnh này sẽ sao chép file database từ thư mục backup vào thư mục chính khi người dùng restore file
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } else {
            save_dir.mkdirs();
            Toast.makeText(v.getContext(), v.getContext().getString(R.string.nodata_restore), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the adapter and click listener on the same ListView, so the settings list is replaced
     * in place by six colour rows.
     */
    private void Showcolor(final View view) {
        lv = view.findViewById(R.id.list);
        data_color = new ArrayList<>();

        String[] ten = new String[]
                {getString(R.string.gray), getString(R.string.green1), getString(R.string.green2), getString(R.string.pink), getString(R.string.orange), getString(R.string.red)};

        // Paired by index with ten (six entries each); the loop bound 6 must stay equal to both
        // lengths.
        int[] mGrouplogos = new int[]
                {R.color.text_grey, R.color.text_blue, R.color.text_green, R.color.text_pink, R.color.text_oranges, R.color.text_red};
        for (int i = 0; i < 6; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_ID, String.valueOf(i + 1));
            map.put(KEY_tieude, ten[i]);
            map.put(KEY_Color, String.valueOf(mGrouplogos[i]));
            data_color.add(map);
        }

        adapter_color = new BinderData_color(getActivity(), data_color);
        lv.setAdapter(adapter_color);
        lv.setOnItemClickListener((viewlist, view12, vitri, l) -> {
            dbcolor = new Database_color(getContext());
            dbcolor.open();
            // Stores the tapped colour id, then reads it back with the getidmax() - 1 lookup, so
            // colortoolbar matches what onCreateView will read after the reattach.
            dbcolor.createData(Integer.valueOf(Objects.requireNonNull(data_color.get(vitri).get(KEY_Color))));
            if (!dbcolor.getData().equals("")) {
                colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
            }
            dbcolor.close();

            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
            Window window_ = getActivity().getWindow();
            // Clearing translucent status and drawing system bar backgrounds are needed for
            // setStatusBarColor to take effect; that call only exists from Lollipop onward.
            window_.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window_.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window_.setStatusBarColor(ContextCompat.getColor(getContext(), colortoolbar));
            }

            // Detaching and reattaching in one transaction destroys and recreates the view, so
            // onCreateView restores the settings list and its listener. Reordering is turned off
            // on O and later so the pair is not collapsed into nothing.
            FragmentTransaction ftr = getFragmentManager().beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ftr.setReorderingAllowed(false);
            }
            ftr.detach(Setting_Frag.this).attach(Setting_Frag.this).commit();
        });
    }

    /**
     * Works like Showcolor but lists seven background choices and stores a drawable name instead
     * of a colour id.
     */
    private void Showbackground(final View view) {
        lv = view.findViewById(R.id.list);
        data_nen = new ArrayList<>();

        String[] ten = new String[]
                {getString(R.string.nobackground), getString(R.string.bg) + " 1", getString(R.string.bg) + " 2", getString(R.string.bg) + " 3", getString(R.string.bg) + " 4", getString(R.string.bg) + " 5", getString(R.string.bg)};

        // Paired by index with ten; the tapped name is saved as-is, with "botron_listview" on the
        // row labelled as no background.
        String[] mGrouplogos = new String[]
                {"botron_listview", "anhnen1", "anhnen2", "anhnen3", "anhnen4", "anhnen5", "anhnen6"};
        for (int i = 0; i < 7; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_ID, String.valueOf(i + 1));
            map.put(KEY_tieude, ten[i]);
            map.put(KEY_nen, mGrouplogos[i]);
            data_nen.add(map);
        }

        adapter_nen = new BinderData_nen(getActivity(), data_nen);
        lv.setAdapter(adapter_nen);
        lv.setOnItemClickListener((viewlist, view12, vitri, arg3) -> {
            dbnen = new Database_nen(getContext());
            dbnen.open();
            // Only the name is saved here; the refresh below lets onCreateView and the views it
            // builds pick up the new choice.
            dbnen.createData(data_nen.get(vitri).get(KEY_nen));
            dbnen.close();

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ft.setReorderingAllowed(false);
            }
            ft.detach(Setting_Frag.this).attach(Setting_Frag.this).commit();
        });
    }

    /**
     * Shares the app link as plain text through a chooser, with an error toast if no app accepts
     * it.
     */
    protected void Share() {
        Log.i("Share App", "");
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.applink));
        myIntent.setType("text/plain");
        try {
            startActivity(Intent.createChooser(myIntent, getString(R.string.sharethings_with)));
            Log.i("Finished share", "");
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), getString(R.string.share) + getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps; the recipient comes
     * from a string resource, and the settings list calls this with an empty subject and body.
     */
    protected void Sendemail(String mysubject, String mymessage) {
        Log.i("Send email", "");
        String[] TO = {getString(R.string.devgmail)};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mysubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mymessage);
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.sent_mail) + "..."));
            Log.i("Finished sending email", "");
        } catch (android.content.ActivityNotFoundException ex) {
            // Reached when no app can handle the mailto intent.
            Toast.makeText(getContext(), getString(R.string.noemail_client_install), Toast.LENGTH_SHORT).show();
        }
    }
}
