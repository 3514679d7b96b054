/*
 * Lists the categories stored in Database_type and lets the user rename one, under an action bar
 * and background styled from the newest rows of Database_color and Database_nen. onCreate applies
 * the color and background, then calls gettoolbar and Showlistview. A tap opens a dialog. Saving a
 * new name renames the row and moves matching things in Database_things to it. If another category
 * already has that name, the things move there instead and the tapped row is deleted. Showlistview
 * then rebuilds the list from the database.
 */
package son.quanlydo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import son.quanlydo.BinderData.BinderData_type;
import son.quanlydo.Database.Database_color;
import son.quanlydo.Database.Database_nen;
import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;

public class TypeActivity extends AppCompatActivity {
    private ActionBar abar;
    int colortoolbar;
    Database_nen dbnen;
    Database_color dbcolor;
    ConstraintLayout ctl;
    BinderData_type adapter_type;
    ListView lv;
    Database_things db_things;
    Database_type db_type;
    List<HashMap<String, String>> data_type;
    TextView tv;
    /**
     * Map keys for each list row. KEY_TIEUDE also names the string resource that gettoolbar uses
     * as the screen title.
     */
    static final String KEY_ID = "id";
    static final String KEY_TIEUDE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goiyloi);
        lv = findViewById(R.id.list);
        tv = findViewById(R.id.tv1);
        ctl = findViewById(R.id.ctl1);
        abar = getSupportActionBar();
        //show back Actionbar
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // get color actionbar
        dbcolor = new Database_color(this);
        dbcolor.open();
        // Color resource id from the newest row, or text_green when there are none. It is applied
        // here and again in gettoolbar, which also needs it for the status bar.
        if (!dbcolor.getData().equals("")) {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else {
            colortoolbar = R.color.text_green;
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        dbcolor.close();
        // get nen
        dbnen = new Database_nen(this);
        dbnen.open();
        if (!dbnen.getData().equals("")) {
            // An empty newest value clears the background. With no rows at all, the layout's own
            // background stays.
            if (dbnen.getcd(dbnen.getidmax() - 1).equals("")) {
                ctl.setBackgroundResource(0);
            } else {
                // hien thi anh view
                String string = "drawable/a" + dbnen.getcd(dbnen.getidmax() - 1);
                int imageResource = this.getApplicationContext().getResources().getIdentifier(string, null, this.getApplicationContext().getPackageName());
                Drawable background = ResourcesCompat.getDrawable(getResources(), imageResource, null);
                ctl.setBackground(background);
            }
        }
        dbnen.close();
        // end get nen
        // region actionbar
        gettoolbar();
        Showlistview();
    }

    // region actionbar fake
    private void gettoolbar() {
        // Must run after onCreate has set colortoolbar, since the status bar and the action bar
        // both use it.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(TypeActivity.this, colortoolbar));
        }
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        LayoutInflater mInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        int resId = getResources().getIdentifier(KEY_TIEUDE, "string", getPackageName());
        mTitleTextView.setText(Html.fromHtml("<font face=\"serif\">" + getString(resId).toUpperCase() + "</font>"));
        abar.setCustomView(mCustomView, layoutParams);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }
//end actionbar

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items.
        return true;
    }

    // nut back actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so it gets the same slide-out animation as
            // Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish after super.onBackPressed ends the activity whatever super did.
        // overridePendingTransition must follow finish to replace the default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    // show listvew
    public void Showlistview() {
        // Opens Database_type and copies indices 0 to getidmax() - 1 into maps holding id and
        // name, then closes it and binds a new BinderData_type. With no rows, the list is bound
        // empty and a toast says so.
        db_type = new Database_type(this);
        db_type.open();
        // do vao list ArrayList<HashMap<String, String>>
        data_type = new ArrayList<>();
        if (!db_type.getData().equals("")) {
            for (int i = 0; i < db_type.getidmax(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_ID, db_type.getid(i));
                map.put(KEY_TIEUDE, db_type.getcd(i));
                data_type.add(map);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_error_hint_save), Toast.LENGTH_LONG).show();
        }
        db_type.close();
        adapter_type = new BinderData_type(this, data_type);
        lv.setAdapter(adapter_type);
        // The handler reads the adapter field, which each rebuild replaces, so position refers to
        // the list currently shown.
        lv.setOnItemClickListener((parent, itemView, position, id) -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.edit_category_name);
            dialogBuilder.setIcon(R.drawable.edit);
            dialogBuilder.setCancelable(true);
            @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate(R.layout.input_name, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;    //style id
            alertDialog.show();
            final EditText edt = dialogView.findViewById(R.id.ed1);
            final TextView tvtb = dialogView.findViewById(R.id.tv1);
            // va is the current name. It is compared with the new name and also used to find the
            // things filed under this category.
            String va = adapter_type.gettd(position);
            edt.setText(va);
            Button btedit = dialogView.findViewById(R.id.button_edit);
            btedit.setAllCaps(true);
            btedit.setOnClickListener((v) -> {
                String string = edt.getText().toString();
                int stringLgth = string.length();
                // capitalize the first letter; an empty name stays empty
                String string_2 = string.substring(0, Math.min(1, stringLgth));
                string_2 = string_2.toUpperCase();
                String string_3 = string.substring(Math.min(1, stringLgth), stringLgth);
                // Input kitchen gives string_2 K and string_3 itchen, so stringcd is Kitchen.
                String stringcd = string_2 + string_3;
                if (stringcd.equals("")) {
                    tvtb.setText(R.string.warning2);
                } else {
                    // Saving the same name gives warning5 and changes nothing. So does a name that
                    // differs only in its first letter's case, since input abc for Abc becomes
                    // Abc.
                    if (stringcd.equals(va)) {
                        tvtb.setText(R.string.warning5);
                    } else {
                        db_things = new Database_things(this);
                        db_type = new Database_type(this);
                        db_type.open();
                        db_things.open();
                        // getidmax() needs a row, so with no things stored there are none to move.
                        int things = db_things.getData().equals("") ? 0 : db_things.getidmax();
                        // The scan stops at the first category whose name equals stringcd. That
                        // can't be the tapped row, because stringcd differs from va.
                        for (int i = 0; i < db_type.getidmax(); i++) {
                            if (db_type.getcd(i).equals(stringcd)) {
                                // Merge case: things filed under va move to the existing category,
                                // and the tapped row is deleted rather than renamed.
                                for (int j = 0; j < things; j++) {
                                    if (db_things.getcd(j).equals(va)) {
                                        db_things.updatechuyende(db_things.getid(j), stringcd);
                                    }
                                }
                                db_type.DeleteDb(adapter_type.getid(position));
                                break;
                            } else {
                                // Reached only at the last index with no match along the way, so
                                // the rename runs once. With types A, B, C, renaming B to D finds
                                // no match up to i = 2 and then renames B.
                                if (i == db_type.getidmax() - 1) {
                                    db_type.updatetieude(adapter_type.getid(position), stringcd);
                                    for (int k = 0; k < things; k++) {
                                        if (db_things.getcd(k).equals(va)) {
                                            db_things.updatechuyende(db_things.getid(k), stringcd);
                                        }
                                    }
                                }
                            }
                        }
                        db_type.close();
                        db_things.close();
                        // Closing the dialog and calling Showlistview reloads the list with the
                        // new names.
                        alertDialog.cancel();
                        Showlistview();
                    }
                }
            });

            Button btexit = dialogView.findViewById(R.id.button_exit);
            btexit.setText(R.string.exit);
            btexit.setAllCaps(true);
            // Exit closes the dialog without saving anything.
            btexit.setOnClickListener((v) -> alertDialog.cancel());
        });
    }
}
