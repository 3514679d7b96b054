/*
 * Hosts three tab fragments under a bottom navigation bar and restyles the action bar each time a
 * tab is chosen. onCreate and the item listener both call gettoolbar before loadFragment.
 * gettoolbar reads the newest saved color from Database_color, or falls back to R.color.text_green
 * when the table is empty. It paints the status bar and action bar with that color and installs a
 * centred custom title whose text comes from the string resource named by its argument.
 * loadFragment then swaps the new fragment into frame_container.
 */
package son.quanlydo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import son.quanlydo.Database.Database_color;
import son.quanlydo.fragment.Setting_Frag;
import son.quanlydo.fragment.Statistical_Frag;
import son.quanlydo.fragment.Utensils_Frag;

public class MainActivity extends AppCompatActivity {
    Database_color dbcolor;
    private ActionBar abar;
    int colortoolbar;
    BottomNavigationView mBottomNavigationView;

    /**
     * Each branch returns true, so the bottom bar marks the tapped item as selected. An unknown id
     * returns false and the selection stays where it was. invalidateOptionsMenu asks the framework
     * to rebuild the menu for the new screen.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_things:

                gettoolbar("things");
                loadFragment(new Utensils_Frag());
                invalidateOptionsMenu();
                return true;
            case R.id.navigation_setting:
                gettoolbar("setting");
                loadFragment(new Setting_Frag());
                invalidateOptionsMenu();
                return true;
            case R.id.navigation_living:
                gettoolbar("statistical");
                loadFragment(new Statistical_Frag());
                invalidateOptionsMenu();
                return true;
        }
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        abar = getSupportActionBar();
        mBottomNavigationView = findViewById(R.id.navigation);
        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // onCreate shows the things tab itself, so the screen is filled before any tap reaches the
        // listener.
        gettoolbar("things");
        loadFragment(new Utensils_Frag());
    }

    @SuppressLint("NewApi")
    private void gettoolbar(String tieude) {
        // lấy màu lưu vào buufo dữ liệu
        dbcolor = new Database_color(this);
        dbcolor.open();
        // An empty getData result means no stored color. Otherwise the row at index getidmax() - 1
        // is read: with getidmax() of 3, index 2 is used. The value is treated as a color resource
        // id by both getColor and getDrawable.
        if (!dbcolor.getData().equals("")) {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else {
            colortoolbar = R.color.text_green;
        }
        dbcolor.close();
        // actionbar fake
        Window window = getWindow();
        // status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor below has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21; on older devices only the action bar takes
        // the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, colortoolbar));
        }
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        //do tao title view tren actionbar
        //LayoutInflater (Instantiates a layout XML file into its corresponding View objects )
        LayoutInflater mInflater = LayoutInflater.from(this);
        // truyen vao view layout
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.action_bar_home, null);
        // khoi tao layountparams
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        //segion mTitleTextView
        int resId = getResources().getIdentifier(tieude, "string", getPackageName());
        mTitleTextView.setText(Html.fromHtml("<font face=\"serif\">" + getString(resId).toUpperCase() + "</font>"));
        //end mTitleTextView
        abar.setCustomView(mCustomView, layoutParams);
        // The custom view is shown and the default title hidden, so only the centred serif text
        // appears.
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.text_green);
        abar.setHomeButtonEnabled(true);
        // end actionbar
    }
// end get color

    private void getcolorNavigation() {
        // lấy màu lưu vào buufo dữ liệu
        dbcolor = new Database_color(this);
        // Repeats the color lookup of gettoolbar and leaves the result in colortoolbar without
        // applying it to any view.
        dbcolor.open();
        if (!dbcolor.getData().equals("")) {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else {
            colortoolbar = R.color.text_green;
        }
        dbcolor.close();
    }

    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment frame_container holds and adds the new one. The check
        // below runs before commit, while the old fragment can still be found.
        transaction.replace(R.id.frame_container, fragment);
        // Each switch from a shown tab goes onto the back stack, so Back steps through earlier tabs
        // before leaving the activity. The first tab is not stacked: Back from it leaves.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Defers to the default, so the activity adds no menu items of its own.
        return super.onCreateOptionsMenu(menu);

    }
}
