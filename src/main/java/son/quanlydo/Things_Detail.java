/*
 * Shows one stored thing, found by the "id" extra, and lets the user share, copy, delete,
 * favourite, renew or edit it. onCreate colours the bar through gettoolbar and then calls
 * ShowDetailView. ShowDetailView copies the matching Database_things row into the string fields
 * and fills the views and button listeners from them. Copy, Delete, Favorite and Renew each write
 * through db_things, opening and closing it around the change, and then call ShowDetailView so the
 * screen reloads from the table. Edit's dialog writes picked dates into sudung and hethan through
 * buttonSelectDate, and its image button starts the camera or document picker. onActivityResult
 * turns that result into a scaled avatar copy whose path lands in pathavatarcopy until updateall
 * saves all fields.
 */
package son.quanlydo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import son.quanlydo.Database.Database_color;
import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;

/**
 * The loaded thing is kept as strings, the numeric columns included, and these are parsed back
 * with Integer.parseInt where numbers are needed. canhbao, lan and favor must therefore stay
 * decimal integer text, or those parses throw NumberFormatException.
 */
public class Things_Detail extends AppCompatActivity {
    private static final String TAG = "";
    static final String KEY_ID ="id";
    Database_things db_things;
    Database_color dbcolor;
    int position = -1;
    private ActionBar abar;
    int colortoolbar;
    ImageView imageview;
    /**
     * Absolute path of the avatar image file. Empty means there is no image, and both
     * ShowDetailView and Edit then skip decoding. onActivityResult replaces it with the path of
     * each new copy.
     */
    String pathavatarcopy="";
    String tieude="";
    String chuyende="";
    String sudung="";
    String hethan="";
    String canhbao="0";
    /**
     * These hold integers as text. canhbao is compared with the days left, lan is shown as the
     * renewal count and raised by Renew, and favor counts as favourite only when it is "1". idmuc
     * holds the row id taken from the "id" extra.
     */
    String lan="0";
    String favor="0";
    String idmuc="0";
    TextView tv1;
    EditText ed1,ed2,ed3,ed4,ed5,ed6;
    Button ed1_delete,ed2_delete;
    /**
     * Type names loaded by Edit, in the same order as the spinner's items. MyProcessEvent reads
     * arr[position], so arr must match the adapter last set on the spinner.
     */
    String[] arr;
    Button bt1,bt2,bt3,bt4,bt5,bt6;
    ImageView hobby;
    TextView  tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv14;
    /**
     * onActivityResult switches on these two codes. Any other code that arrives with RESULT_OK
     * reaches its default branch and throws IllegalStateException.
     */
    private static final int CAMERA_REQUEST_CODE = 7;
    private static final int LIBRARY_REQUEST_CODE = 42;
    /**
     * Start date for the picker. The Edit click handlers fill lastSelectedMonth as a 1-based month
     * parsed from the stored text, and buttonSelectDate subtracts 1 for the dialog. The date
     * listener then stores the picker's 0-based month back here, but the next click overwrites it
     * before it is used.
     */
    private int lastSelectedYear;
    private int lastSelectedMonth;
    private int lastSelectedDayOfMonth;
    private int mType;

    int uploadCode;
    private String cameraFilePath;
    /**
     * The order matters here. abar must be taken from getSupportActionBar before gettoolbar uses
     * it, and ShowDetailView needs the intent to carry an "id" string extra.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.things_detail);
        if(getIntent()!=null){
            mType=getIntent().getIntExtra("type", 0);
        }
        //add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        abar=getSupportActionBar();
        // The argument is the name of a string resource, which gettoolbar looks up by name for the
        // centred bar title.
        gettoolbar("chitiet");
        ShowDetailView();
    }
    /** Function to Detail Data View */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void ShowDetailView(){
        //db
        Bundle extras = getIntent().getExtras();
        // A fresh Database_things is made on every reload. The click handlers below use whichever
        // instance this field holds at that moment.
        db_things= new Database_things(this);
        db_things.open();
        idmuc = extras.getString("id");
        int j = 0;
        // s bounds the row-index walk. It is 0 when getData returns "" and getidmax() otherwise.
        int s=db_things.getData().equals("") ? 0 : db_things.getidmax();
        // Walks row indexes 0..getidmax()-1 and keeps the first row whose id equals idmuc. If none
        // matches, every field keeps the value it already held: the initial defaults, or whatever
        // the last load or edit left there. An empty table (its last thing just deleted) has no
        // rows to walk.
        while (j<s){
            if (idmuc.equals(db_things.getid(j))){
                tieude = db_things.gettd(j);
                chuyende = db_things.getcd(j);
                pathavatarcopy = db_things.geticon(j);
                sudung = db_things.getsd(j);
                hethan = db_things.gethan(j);
                // The integer columns become text here, which is why later code parses them back
                // with Integer.parseInt.
                canhbao = String.valueOf(db_things.getcanhbao(j));
                lan = String.valueOf(db_things.getlan(j));
                favor = String.valueOf(db_things.getfavor(j));
                break;
            }
            j++;
        }
        // db_things stays closed between actions. Each handler reopens it for its own change.
        db_things.close();
        //tab1
        imageview=findViewById(R.id.avatar);
        // The avatar view becomes a square half the screen width wide. For example, a display 1080
        // pixels wide gives a 540x540 view.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        imageview.getLayoutParams().width=width/2;
        imageview.getLayoutParams().height=width/2;
        if(!pathavatarcopy.equals("")){
            // If the file can't be decoded, decodeFile returns null and the view shows no bitmap.
            Bitmap myBitmap = BitmapFactory.decodeFile(pathavatarcopy);
            imageview.setImageBitmap(myBitmap);
        }
        tv1=findViewById(R.id.tv1);
        tv2=findViewById(R.id.tv2);
        tv3=findViewById(R.id.tv3);
        tv4=findViewById(R.id.tv4);
        tv1.setText(tieude);
        tv2.setText(getString(R.string.type)+": "+chuyende);
        // An empty use date shows R.string.unknown on its own, with no label and no date.
        if(sudung.equals("")){
            tv3.setText(getString(R.string.unknown));
        }else {
            tv3.setText(getString(R.string.date_use) + ": " + sudung);
        }
        tv4.setText(getString(R.string.expir_date)+": "+hethan);

        //thong ke
        Date currentTime = Calendar.getInstance().getTime();
        // The stored dates are written as d/M/yyyy, for example "5/3/2024". They still parse with
        // this pattern, because when "/" separates the fields the parser ignores the count of
        // pattern letters for numbers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // An expiry that does not parse counts as today.
        Date dateH = currentTime;
        Date dateS = null;
        // If the expiry fails to parse, the use-date parse is skipped as well, so dateS stays
        // null.
        try {
            dateH = dateFormat.parse(hethan);
            dateS = dateFormat.parse(sudung);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole days until expiry, cut toward zero. Say the expiry is today at midnight and it is
        // now 15:00: cha is -54,000,000 ms, which divides to 0, so the thing reads as due today
        // and not overdue until a full day has passed.
        long cha = dateH.getTime() - currentTime.getTime();
        long chat=cha/(1000 * 60 * 60 * 24);

        // A thing saved without a use date leaves dateS null.
        long chas = dateS == null ? 0 : currentTime.getTime() - dateS.getTime();
        // Days since the use date. The value is positive when the use date is past and negative
        // when it lies ahead, cut toward zero like chat.
        long chats=chas/(1000 * 60 * 60 * 24);
        tv5=findViewById(R.id.tv5);
        String content1;
        // A use date still ahead is reported through use_after_day with the count made positive.
        // For example, chats of -3 passes "3". A use date that is past or today is reported
        // through used.
        if(dateS==null){
            content1="";
        }else if(chats<0){
            content1=getString(R.string.use_after_day, String.valueOf(chats*-1))+", ";
        }else{
            content1=getString(R.string.used, String.valueOf(chats))+", ";
        }
        String content2;
        // A chat of 0 takes the expires_later branch, so it reads as expiring in 0 days.
        if(chat<0){
            content2=getString(R.string.overdue)+" "+chat*-1+" "+getString(R.string.date);
        }else{
            content2=getString(R.string.expires_later)+" "+chat+" "+getString(R.string.date);
        }
        tv5.setText(content1+content2);
        tv6=findViewById(R.id.tv6);
        tv6.setText(getString(R.string.renewed)+": "+lan+" "+getString(R.string.lan));
        //activity
        tv7=findViewById(R.id.tv7);
        tv8=findViewById(R.id.tv8);
        // canhbao is the warning threshold in days. With canhbao "7", any chat of 7 or less turns
        // tv7 red, and that includes every overdue value because those are negative.
        if(chat<=Integer.parseInt(canhbao)){
            tv7.setTextColor(getResources().getColor(R.color.text_red));
        }else{
            tv7.setTextColor(getResources().getColor(R.color.text_grey));
        }
        tv7.setText(String.valueOf(chat));
        tv8.setText(lan);
        //set hobby
        hobby=findViewById(R.id.imagehobby);
        // Only favor "1" shows the favourite image. Resource id 0 clears the view.
        if(favor.equals("1")){
            hobby.setImageResource(R.drawable.sothich1);
        }else{
            hobby.setImageResource(0);
        }

        //chuc nang
        bt1=findViewById(R.id.button_share);
        bt2=findViewById(R.id.button_copy);
        bt3=findViewById(R.id.button_delete);
        bt4=findViewById(R.id.button_edit);
        bt5=findViewById(R.id.button_hobby);
        bt6=findViewById(R.id.button_renew);
        // The listeners are set again on every reload. setOnClickListener replaces the previous
        // listener, so repeated reloads don't stack handlers.
        bt1.setOnClickListener(view -> Share());
        bt2.setOnClickListener(view -> Copy());
        bt3.setOnClickListener(view -> Delete());
        bt4.setOnClickListener(view -> Edit());
        // bt5's background mirrors favor, so after each toggle the button shows the current state.
        if(favor.equals("1")){
            bt5.setBackgroundResource(R.drawable.sothich1);
        }else{
            bt5.setBackgroundResource(R.drawable.sothich2);
        }
        bt5.setOnClickListener(view -> Favorite(view));
        bt6.setOnClickListener(view -> Renew(view));
    }
    /** Function to do different work */
    protected void Share(){
        //set thong bao
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.select_shared_data);
        alertDialogBuilder.setIcon(R.drawable.share);
        alertDialogBuilder.setCancelable(true);
        View alertView = LayoutInflater.from(this).inflate(R.layout.input_avatar, null);
        alertDialogBuilder.setView(alertView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        alertDialog.show();
        //button ok
        Button button_info=alertView.findViewById(R.id.button_deleteall);
        button_info.setText(R.string.inf);
        button_info.setAllCaps(true);
        button_info.setOnClickListener(v1 -> {
            alertDialog.cancel();
            Log.i("Share things", "");
            db_things.open();
            // The message is built from the fields as they were last loaded or edited. The table
            // is not read again here.
            String noidung =getString(R.string.things)+": "+tieude+
                    "\n"+getString(R.string.type)+": "+chuyende+
                    "\n"+getString(R.string.date_use)+": "+sudung+
                    "\n"+getString(R.string.expir_date)+":  "+hethan+
                    "\n"+getString(R.string.renewed)+": "+lan+
                    " "+getString(R.string.lan);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, noidung);
            intent.setType("text/plain");
            db_things.close();
            try
            {
                // createChooser always shows the app chooser. If no activity can handle it,
                // ActivityNotFoundException is caught and the error toast is shown.
                startActivity(Intent.createChooser(intent,getString(R.string.sharethings_with)));
                Log.i("Finished share", "");
            }
            catch (ActivityNotFoundException ex)
            {
                Toast.makeText(this, getString(R.string.share)+getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
        //button exit
        Button button_avatar=alertView.findViewById(R.id.button_exit);
        button_avatar.setText(R.string.avatar);
        button_avatar.setAllCaps(true);
        button_avatar.setOnClickListener(v1 -> {
            alertDialog.cancel();
            // The image is shared only when the file exists. With an empty path the File names
            // nothing that exists, so no chooser opens.
            File imgFile = new File(pathavatarcopy);
            Toast.makeText(this,"OK:"+pathavatarcopy,Toast.LENGTH_LONG).show();
            if(imgFile.exists()){
                // FileProvider maps the file to a content URI under this authority, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it. The path must lie
                // inside the provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uriImage= FileProvider.getUriForFile(this,"son.quanlydo.fileprovider",imgFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uriImage);
                startActivity(Intent.createChooser(share,"Chia sẻ ảnh đồ dùng này"));
            }
        });
    }
    //ham copy
    protected void Copy(){
        // Inserts a new row from the loaded fields: the title gets " COPY" appended, and 0 goes in
        // the place where updateall takes favor. Both rows point at the same image path. idmuc is
        // unchanged, so the reload still shows the original row.
        db_things.open();
        db_things.createData(tieude+" COPY",chuyende,pathavatarcopy,sudung,hethan,Integer.parseInt(canhbao),Integer.parseInt(lan),0);
        db_things.close();
        Toast.makeText(this, getString(R.string.succeed_copy_item),Toast.LENGTH_LONG).show();
        ShowDetailView();
    }
    //ham xoa
    protected void Delete(){
        // Removes the row whose id is idmuc, then reloads the screen from the table.
        db_things.open();
        db_things.DeleteDb(idmuc);
        db_things.close();
        ShowDetailView();
    }
    //ham them yeu thich
    protected void Favorite(View v){
        // Flips favor between "1" and "0", both in memory and in the table. The reload then
        // updates the favourite image and bt5's background from the new value.
        if( favor.equals("1") ){
            favor="0";
            db_things.open();
            db_things.updatefavor(idmuc, 0);
            Snackbar.make(v, getString(R.string.nofavor), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            db_things.close();
        }else{
            favor="1";
            db_things.open();
            db_things.updatefavor(idmuc, 1);
            Snackbar.make(v, getString(R.string.toastfavor), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            db_things.close();
        }
        ShowDetailView();
    }
    //ham cap nhat
    protected void Renew(View v){
        // Adds one to the renewal count and sets both the use date and the expiry to today.
        // Calendar.MONTH is 0-based, hence the +1, so 5 March 2024 is written as "5/3/2024", the
        // same shape buttonSelectDate writes. lan must parse as an integer.
        db_things.open();
        int lann=Integer.parseInt(lan)+1;
        db_things.updatelan(idmuc,lann);
        Calendar calendar = Calendar.getInstance();
        String date=calendar.get(Calendar.DAY_OF_MONTH)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+calendar.get(Calendar.YEAR);
        db_things.updatesudung(idmuc,date);
        db_things.updatehandung(idmuc,date);
        Snackbar.make(v, getString(R.string.changed_yourthings), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        db_things.close();
        ShowDetailView();
    }
    /**
     * Fills the input_edit dialog from the fields. The date pickers and the image picker write
     * straight into sudung, hethan and pathavatarcopy. Title, type, renewal count and threshold
     * are read from the edit texts only when update is pressed, apart from the title, which is
     * also read when the image is tapped.
     */
    private void Edit(){
        //set thong bao
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.edit);
        alertDialogBuilder.setIcon(R.drawable.edit);
        alertDialogBuilder.setCancelable(true);
        View alertView = LayoutInflater.from(this).inflate(R.layout.input_edit, null);
        alertDialogBuilder.setView(alertView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        alertDialog.show();
        //add option
        ed1=alertView.findViewById(R.id.ed1);
        ed1.setText(tieude);
        ed1_delete=alertView.findViewById(R.id.ed1_delete);
        ed1_delete.setOnClickListener(view -> ed1.setText(""));
        ed3=alertView.findViewById(R.id.ed3);
        ed3.setText(sudung);
        ed4=alertView.findViewById(R.id.ed4);
        ed4.setText(hethan);
        ed5=alertView.findViewById(R.id.ed5);
        ed5.setText(lan);
        ed6=alertView.findViewById(R.id.ed6);
        ed6.setText(canhbao);
        // Validation messages go to this tv6 inside the dialog, not to the screen's tv6.
        TextView warning=alertView.findViewById(R.id.tv6);
        //___phan loai
        ImageButton ib=alertView.findViewById(R.id.setting);
        ib.setOnClickListener(view -> {
            Intent intent=new Intent();
            intent.setClass(Things_Detail.this,TypeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        });
        Spinner sp_type = alertView.findViewById(R.id.sp_type);
        Database_type db_type= new Database_type(this);
        db_type.open();
        // position ends at the last type whose name equals chuyende, or stays 0 when none does.
        // For example, types A, B, A with chuyende "A" select index 2. This local hides the
        // position field.
        int position=0;
        if (!db_type.getData().equals("")) {
            int s = db_type.getidmax();
            arr = new String[s];
            for(int i=0;i<s; i++ ) {
                arr[i] = db_type.getcd(i);
                if(db_type.getcd(i).equals(chuyende)){
                    position=i;
                }
            }
            // The spinner reports its selection after layout, so the listener set below still
            // copies the preselected type into ed2.
            ArrayAdapter Adapter_typething = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
            Adapter_typething.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            sp_type.setAdapter(Adapter_typething);
            sp_type.setSelection(position);
        }
        db_type.close();
        //spinner select button
        ed2=alertView.findViewById(R.id.ed2);
        // ed2 has to be found before this listener can fire, because MyProcessEvent writes into
        // it.
        sp_type.setOnItemSelectedListener(new MyProcessEvent());
        ed2_delete=alertView.findViewById(R.id.ed2_delete);
        ed2_delete.setOnClickListener(view -> ed2.setText(""));
        //calendar select
        Button buttonSelectedDate_sd=alertView.findViewById(R.id.button_date_sd);
        CheckBox chkSpinMode1 = alertView.findViewById(R.id.checkBox_Mode_sd);
        Button buttonSelectedDate_han=alertView.findViewById(R.id.button_date_han);
        CheckBox chkSpinMode2 = alertView.findViewById(R.id.checkBox_Mode_han);
        buttonSelectedDate_sd.setOnClickListener(view -> {
            // Expects the stored date as day/month/year with a 1-based month, e.g. "5/3/2024"
            // gives 5, 3 and 2024. buttonSelectDate subtracts 1 for the picker. With no use date
            // stored the picker opens at today.
            String[] date=(sudung.equals("") ? new SimpleDateFormat("d/M/yyyy").format(new Date()) : sudung).split("/");
            lastSelectedDayOfMonth=Integer.parseInt(date[0]);
            lastSelectedMonth=Integer.parseInt(date[1]);
            lastSelectedYear=Integer.parseInt(date[2]);
            buttonSelectDate(chkSpinMode1,"sd");
        });
        buttonSelectedDate_han.setOnClickListener(view -> {
            // The expiry has no today fallback, unlike the use date. The stored text must hold
            // three slash-separated numbers.
            String[] date=hethan.split("/");
            lastSelectedDayOfMonth=Integer.parseInt(date[0]);
            lastSelectedMonth=Integer.parseInt(date[1]);
            lastSelectedYear=Integer.parseInt(date[2]);
            buttonSelectDate(chkSpinMode2,"han");
        });
        //add image
        imageview=alertView.findViewById(R.id.avatar);
        if(!pathavatarcopy.equals("")){
            File imgFile = new File(pathavatarcopy);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(pathavatarcopy);
                imageview.setImageBitmap(myBitmap);
            }
        }
        imageview.setOnClickListener(view -> {
           // A title is required before an image can be chosen, because the copied file's name is
           // "avatar_" followed by tieude.
           tieude=ed1.getText().toString();
           if(tieude.equals("")){
                warning.setText(R.string.warning1);
            }else {
                //set thong bao
                AlertDialog.Builder sourceDialogBuilder = new AlertDialog.Builder(this);
                sourceDialogBuilder.setTitle(R.string.sourceimage);
                sourceDialogBuilder.setIcon(R.drawable.image_capture);
                sourceDialogBuilder.setCancelable(true);
                View sourceView = LayoutInflater.from(this).inflate(R.layout.input_avatar, null);
                sourceDialogBuilder.setView(sourceView);
                AlertDialog sourceDialog = sourceDialogBuilder.create();
                Objects.requireNonNull(sourceDialog.getWindow()).getAttributes().windowAnimations = R.style.Animations_SmileWindow;
                sourceDialog.show();
                //button ok
                Button button_library = sourceView.findViewById(R.id.button_deleteall);
                button_library.setText(R.string.library);
                button_library.setAllCaps(true);
                button_library.setOnClickListener(v1 -> {
                    sourceDialog.cancel();
                    uploadCode = 3;
                    // The permission request shows its own dialogs. The document picker below is
                    // started without waiting for its answer.
                    requestMultiplePermissions();
                    // ACTION_OPEN_DOCUMENT returns a document URI. onActivityResult turns it into
                    // a file path in its LIBRARY_REQUEST_CODE branch.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("image/*");
                    startActivityForResult(intent, LIBRARY_REQUEST_CODE);
                });
                //button exit
                Button button_camera = sourceView.findViewById(R.id.button_exit);
                button_camera.setText(R.string.camera);
                button_camera.setAllCaps(true);
                button_camera.setOnClickListener(view1 -> {
                    sourceDialog.cancel();
                    uploadCode = 3;
                    requestMultiplePermissions();//quyen
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // createImageFile also sets cameraFilePath as a side effect.
                        // onActivityResult reads that field for CAMERA_REQUEST_CODE, so the file
                        // must be created before the camera starts; without it, it doesn't start.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "son.quanlydo.fileprovider", createImageFile()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                });
            }
        });

        Button ok=alertView.findViewById(R.id.button_update);
        ok.setText(R.string.edit);
        ok.setAllCaps(true);
        ok.setOnClickListener(view -> {
            // The edit texts are read into the fields before validation. A failed check below
            // leaves these new values in memory while the dialog stays open.
            tieude=ed1.getText().toString();
            lan=ed5.getText().toString();
            chuyende=ed2.getText().toString();
            canhbao=ed6.getText().toString();
            // An empty type becomes R.string.unknown and is added to the type table if it is
            // missing. This happens before the other checks, so the type is added even when a
            // later check fails.
            if(chuyende.equals("")){
                chuyende=getString(R.string.unknown);
                Database_type db_type1=new Database_type(view.getContext());
                db_type1.open();
                if (!db_type1.getData().equals("")) {
                    int typeCount = db_type1.getidmax();
                    int j = 0;
                    // The walk creates the type only once it reaches the last row without a match,
                    // and a match breaks out first. For example, with types [A, B] and name C, j=0
                    // misses, then j=1 is the last row, so C is created.
                    while (j < typeCount) {
                        String typeName = db_type1.getcd(j);
                        if (typeName.equals(chuyende)) {
                            break;
                        } else {
                            if (j == (typeCount-1)) {
                                db_type1.createData(chuyende);
                            }
                        }
                        j++;
                    }
                } else {
                    db_type1.createData(chuyende);
                }
                db_type1.close();
            }
            // Checks run in this order and the first failure shows its warning. The dialog stays
            // open, and nothing is saved until all four pass.
            if(tieude.equals("")){
                warning.setText(R.string.warning1);
            } else if(hethan.equals("")){
                warning.setText(R.string.warning3);
            } else if(canhbao.equals("")){
                warning.setText(R.string.warning4);
            } else if(lan.equals("")){
                warning.setText(R.string.warning6);
            }else {
                //viet hoa chu dau tien
                int length = tieude.length();
                tieude = tieude.substring(0, 1).toUpperCase() + tieude.substring(1, length);
                int length2 = chuyende.length();
                chuyende = chuyende.substring(0, 1).toUpperCase() + chuyende.substring(1, length2);
                db_things.open();
                // canhbao, lan and favor are parsed here, so non-numeric text in ed5 or ed6 makes
                // Integer.parseInt throw before anything is written.
                db_things.updateall(idmuc, tieude, chuyende, pathavatarcopy, sudung, hethan, Integer.parseInt(canhbao), Integer.parseInt(lan), Integer.parseInt(favor));
                db_things.close();
                // The capitalised type is added to the type table if it is not already there,
                // using the same walk as above. Capitalising can make it differ from an existing
                // lower-case name, so a second entry can appear.
                db_type.open();
                if (!db_type.getData().equals("")) {
                    int typeCount = db_type.getidmax();
                    int j = 0;
                    while (j < typeCount) {
                        String typeName = db_type.getcd(j);
                        if (typeName.equals(chuyende)) {
                            break;
                        } else {
                            if (j == (typeCount-1)) {
                                db_type.createData(chuyende);
                            }
                        }
                        j++;
                    }
                } else {
                    db_type.createData(chuyende);
                }
                db_type.close();
                alertDialog.cancel();
                ShowDetailView();
            }
        });
        // Closing with exit saves nothing. Dates or an image picked in this dialog stay in the
        // fields until the next reload from the table replaces them.
        Button exit=alertView.findViewById(R.id.button_exit);
        exit.setText(R.string.exit);
        exit.setAllCaps(true);
        exit.setOnClickListener(view -> alertDialog.cancel());
    }

    /**
     * Keeps ed2 in step with the spinner. A selected item copies its name from arr by the same
     * index, and losing the selection empties ed2.
     */
    private class MyProcessEvent implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ed2.setText(arr[position]);
        }
        public void onNothingSelected(AdapterView<?> parent) {
            ed2.setText("");
        }
    }
    // set up Time Edit text field
    private void buttonSelectDate( CheckBox chkSpinMode, final String Str_date){
        // Str_date picks which field the chosen date goes to: "sd" for the use date, "han" for
        // expiry. The date is written as d/M/yyyy.
        // apply effect if CheckBox isChecked
        boolean boolChkSpin = chkSpinMode.isChecked();
        DatePickerDialog.OnDateSetListener actDateSet = (view, year, monthOfYear, dayOfMonth) -> {
            switch (Str_date){
                case "sd":
                    sudung=dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                    ed3.setText(sudung);
                    break;
                case "han":
                    hethan=dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                    ed4.setText(hethan);
                    break;
            }
            lastSelectedYear = year;
            // monthOfYear is 0-based, so this is one lower than the 1-based value the Edit
            // handlers put here.
            lastSelectedMonth = monthOfYear;
            lastSelectedDayOfMonth = dayOfMonth;
        };

        DatePickerDialog dialog;
        // set Effect if CheckBox is true
        if (boolChkSpin) {
            dialog = new DatePickerDialog(
                    this,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                    actDateSet,
                    lastSelectedYear,
                    lastSelectedMonth -1,
                    lastSelectedDayOfMonth);
        }
        // else set Normal Effect
        else {
            dialog = new DatePickerDialog(
                    this,
                    actDateSet,
                    lastSelectedYear,
                    lastSelectedMonth -1,
                    lastSelectedDayOfMonth);
        }
        dialog.show();
    }
    //quyen doc ghi thu vien anh
    private void requestMultiplePermissions() {
        // Asks for both storage permissions through Dexter only when neither is granted. If either
        // one is already granted, nothing is requested.
        int permission1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if ((permission1 != PackageManager.PERMISSION_GRANTED) && (permission2 != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this,getString(R.string.notgiven_permission_readorwrite_data)+"!",Toast.LENGTH_SHORT).show();
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        // Granting both shows one toast, and a permanent denial of either shows
                        // the other. A partial grant with no permanent denial shows neither.
                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                Toast.makeText(Things_Detail.this,getString(R.string.permiss_granted_byuser)+"!",Toast.LENGTH_SHORT).show();
                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Toast.makeText(Things_Detail.this,getString(R.string.notgranted_permiss_readwritedata_sonotupload)+"!",Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Remember to invoke this method when the custom rationale is closed
                            // or just by default if you don't want to use any custom rationale
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(this,getString(R.string.error),Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }
    //chup va chon anh
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick leaves pathavatarcopy unchanged. Each
        // branch ends with pathavatarcopy pointing at a new copy named avatar_ plus the title plus
        // a timestamp. The table receives this path only when the edit dialog's update runs
        // updateall.
        if (resultCode == RESULT_OK) {
            //start the bellow procedure, only if the request code is either LIBRARY_REQUEST_CODE or CAMERA_REQUEST_CODE
            String fileName = "";
            String pathname;
            Uri uri;
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    uri = Uri.parse(cameraFilePath);
                    // Get the path of the image from the URI
                    pathname = getFilePathimage(this, uri); //path folder+filename

                    int slashIndex2 = pathname.lastIndexOf('/');
                    if (slashIndex2 != -1) {
                        fileName = pathname.substring(slashIndex2 + 1);
                    }
                    // On Q and later the copy is written into the media store by saveBitmap.
                    // Earlier versions copy it straight to a file with getFilePathFromURI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The photo is read back by file name from DCIM/Camera under external
                        // storage, the folder createImageFile used.
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera" + File.separator + fileName).getPath());
                        //get timestamp to prevent duplicate
                        Calendar calendar = Calendar.getInstance();
                        // At 14:07 on 5 March 2024 this gives "_14h7_5d3m2024y". Minutes are not
                        // zero-padded, and two picks in the same minute get the same suffix.
                        String timeStamp = "_" + calendar.get(Calendar.HOUR_OF_DAY) + "h" + calendar.get(Calendar.MINUTE) + "_" + calendar.get(Calendar.DAY_OF_MONTH) + "d" + (calendar.get(Calendar.MONTH) + 1) + "m" + calendar.get(Calendar.YEAR) +"y";
                        int lastDotIndex = fileName.lastIndexOf('.');
                        String fileExtension = null;
                        if (lastDotIndex != -1) {
                            fileExtension = fileName.substring(lastDotIndex + 1);
                        }
                        String mimeType;
                        // Only a lower-case "png" extension gives image/png. Every other
                        // extension, and a missing one, is labelled image/jpeg.
                        if ("png".equals(fileExtension)){
                            mimeType = "image/png";
                        } else {
                            mimeType = "image/jpeg";
                        }
                        try {
                            // 90 is passed as orien here, so a camera photo is turned 90 degrees.
                            // The library branch passes 0.
                            saveBitmap(this,bitmap,Bitmap.CompressFormat.JPEG,mimeType,90, "avatar_"+tieude+timeStamp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //path of the saved copy, keeping the original extension
                        String path2=Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_DCIM+IMAGE_DIRECTORY+File.separator;
                        int lastDotIndex2 = fileName.lastIndexOf('.');
                        if (lastDotIndex2 != -1) {
                            pathavatarcopy = new File(path2+"avatar_"+tieude+timeStamp+fileName.substring(lastDotIndex2)).getAbsolutePath();
                        }else{
                            pathavatarcopy = new File(path2+"avatar_"+tieude+timeStamp).getAbsolutePath();
                        }
                    } else {
                        //photo from camera save to dmuc directory
                        try {
                            // Below Q the camera file is copied, scaled and turned 90 degrees,
                            // into the things folder under external storage. fileName only
                            // supplies the extension.
                            pathavatarcopy = getFilePathFromURI(this, uri, fileName,"avatar_"+tieude,pathname, 90);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LIBRARY_REQUEST_CODE:
                    //get name from uri
                    uri = data.getData();
                    // For a document such as ".../document/primary:Pictures/pen.jpg", the text
                    // after the last colon, "Pictures/pen.jpg", is taken as a path relative to
                    // external storage.
                    pathname = uri.getPath();
                    // Get the path of the image from the URI
                    int colonIndex = pathname.lastIndexOf(':');
                    if (colonIndex != -1) {
                        pathname = pathname.substring(colonIndex + 1);
                    }
                    Toast.makeText(this, "avatarpath:" + pathname,Toast.LENGTH_LONG).show();
                    int nameIndex = pathname.lastIndexOf('/');
                    if (nameIndex != -1) {
                        fileName = pathname.substring(nameIndex + 1);
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        // First tries the colon-stripped text as a path under external storage. A
                        // null bitmap sends the code to the media store lookup below.
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),pathname).getPath());
                        // A media document's id (such as "image:42") is no path: the file is the
                        // one the media store keeps under that id.
                        if (bitmap == null) {
                            pathname = getFilePathimage(this, uri);
                            fileName = pathname.substring(pathname.lastIndexOf('/') + 1);
                            bitmap = BitmapFactory.decodeFile(pathname);
                        }
                        //get timestamp to prevent duplicate
                        Calendar calendar = Calendar.getInstance();
                        String timeStamp = "_" + calendar.get(Calendar.HOUR_OF_DAY) + "h" + calendar.get(Calendar.MINUTE) + "_" + calendar.get(Calendar.DAY_OF_MONTH) + "d" + (calendar.get(Calendar.MONTH) + 1) + "m" + calendar.get(Calendar.YEAR) +"y";
                        int lastDotIndex = fileName.lastIndexOf('.');
                        String fileExtension = null;
                        if (lastDotIndex != -1) {
                            fileExtension = fileName.substring(lastDotIndex + 1);
                        }
                        String mimeType;
                        if ("png".equals(fileExtension)){
                            mimeType = "image/png";
                        } else {
                            mimeType = "image/jpeg";
                        }
                        try {
                            // 0 is passed as orien, so picked library images keep their
                            // orientation.
                            saveBitmap(this,bitmap,Bitmap.CompressFormat.JPEG,mimeType,0, "avatar_"+tieude+timeStamp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //path of the saved copy, keeping the original extension
                        String path2=Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_DCIM+IMAGE_DIRECTORY+File.separator;
                        int lastDotIndex2 = fileName.lastIndexOf('.');
                        if (lastDotIndex2 != -1) {
                            pathavatarcopy = new File(path2+"avatar_"+tieude+timeStamp+fileName.substring(lastDotIndex2)).getAbsolutePath();
                        }else{
                            pathavatarcopy = new File(path2+"avatar_"+tieude+timeStamp).getAbsolutePath();
                        }
                    }
                    else{
                        try {
                            // The relative path is read from the external storage root, unturned.
                            pathavatarcopy = getFilePathFromURI(this, uri,fileName,"avatar_"+tieude,new File(Environment.getExternalStorageDirectory(),pathname).getPath(), 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + requestCode);
            }
            // The new copy is shown right away. A path that can't be decoded leaves the view
            // empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(pathavatarcopy);
            imageview.setImageBitmap(myBitmap);
            Log.d("avatarpath", pathavatarcopy);
        }
        // The superclass is called for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @NonNull
    private File createImageFile() throws IOException {
        // Create an image file name/
        // if you want to name the image, then add the name after "IMG_" in the line bellow
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        //this folder must exist on your device
        // create the file
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        cameraFilePath = "file://" + image.getAbsolutePath();
        return image;
    }
    public String getFilePathimage(Context context, Uri uri) {
        String filePath = "";

        // A document id such as "image:42" is split at the colon, and the part after it is looked
        // up as a MediaStore image _ID whose DATA column gives the path. Any other URI returns its
        // path part.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");

            // An id without exactly one colon returns "". So does a query that finds no row,
            // because moveToFirst is then false.
            if (split.length == 2) {
                String fileId = split[1];
                String[] column = { MediaStore.Images.Media.DATA };
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = { fileId };

                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column,
                        selection,
                        selectionArgs,
                        null);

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
     * Copies the image at sourcePath, turned orien degrees, into <external storage>/things as
     * <namePrefix><timestamp><extension> and returns the new absolute path. The extension is taken
     * from file_name, falling back to the URI's last segment. Returns null when no name can be
     * found.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri, String file_name, String namePrefix, String sourcePath, int orien) throws IOException {
        //copy file and send new file path
        if(file_name.equals("")){
            file_name = getFileName(contentUri);
        }

        File imageDirectory = new File(Environment.getExternalStorageDirectory()+IMAGE_DIRECTORY);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        if (!TextUtils.isEmpty(file_name)) {
            // The extension is lower-cased with its dot: "pen.JPG" gives ".jpg". "pen" and "pen."
            // give "" plus the unknown-format toast, and the copy still goes ahead without an
            // extension.
            int dot = file_name.lastIndexOf(".");
            int length = file_name.length();
            String extension = dot != -1 && dot != length - 1 ? file_name.substring(dot).toLowerCase() : "";
            if (dot == -1 || dot == length - 1) {
                Toast.makeText(context, context.getString(R.string.uploadfile_unknownformat), Toast.LENGTH_LONG).show();
            }
            //get timestamp to prevent duplicate
            Calendar calendar = Calendar.getInstance();
            String timeStamp = "_" + calendar.get(Calendar.HOUR_OF_DAY) + "h" + calendar.get(Calendar.MINUTE) + "_" + calendar.get(Calendar.DAY_OF_MONTH) + "d" + (calendar.get(Calendar.MONTH) + 1) + "m" + calendar.get(Calendar.YEAR) +"y";
            //process
            File file = new File(imageDirectory + File.separator + namePrefix+timeStamp  +extension);
            // Opening the source here only reads its length. A source that can't be opened is
            // logged and the method goes on to copy.
            try (RandomAccessFile f = new RandomAccessFile(sourcePath, "r")) {
                // The picked image's size. 1048576 bytes is 1 MiB. Exceeding it only shows a
                // toast; the copy still goes ahead.
                if (f.length() > 1048576) { // 1M
                    Toast.makeText(context, context.getString(R.string.file_exceeds_size),Toast.LENGTH_LONG).show();
                }
            } catch (final IOException e) {
                Log.e(TAG, "writeToFile()", e);
            }
            // The copy is always scaled to 600x600 and re-encoded as JPEG, whatever the source
            // format or extension.
            copy(file,sourcePath,orien);
            return file.getAbsolutePath();
        }
        return null;
    }
    /**
     * Returns the text after the last slash of the URI's path, so "/a/b/pen.jpg" gives "pen.jpg".
     * A path with no slash gives null, as does a null URI.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }
    /**
     * Decodes sourcePath, scales it to 600x600 without keeping the aspect ratio (4000x3000 also
     * becomes 600x600), and rotates it orien degrees. It then writes a quality-60 JPEG over dst.
     */
    public static void copy(File dst, String sourcePath, int orien) throws IOException {
        final int INITIAL_SIZE = 600;
        Bitmap imageBitmap = BitmapFactory.decodeFile(sourcePath);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, INITIAL_SIZE, INITIAL_SIZE, false);
        Matrix matrix = new Matrix();
        matrix.postRotate(orien);

        // A 90-degree turn of the 600x600 square stays 600x600. The filter flag smooths the
        // rotated pixels.
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        // createNewFile does nothing if dst already exists. FileOutputStream then truncates the
        // file and writes the new bytes over it.
        dst.createNewFile();
        FileOutputStream fos = new FileOutputStream(dst);
        fos.write(bytes.toByteArray());
        fos.close();
    }
    /**
     * orien is the rotation in degrees. The bitmap is scaled to 600x600 and saved as a new
     * MediaStore image under DCIM/things with the given name and MIME type. Returns the new
     * content URI.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Uri saveBitmap(@NonNull final Context context, @NonNull final Bitmap bitmap,
                          @NonNull final Bitmap.CompressFormat format, @NonNull final String mimeType,
                          final int orien, @NonNull final String displayName) throws IOException {
        final int INITIAL_SIZE = 600;
        // Like copy, the image is scaled to a fixed square, so a 4000x3000 photo loses its aspect
        // ratio.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, INITIAL_SIZE, INITIAL_SIZE, false);
        Matrix matrix = new Matrix();
        matrix.postRotate(orien);

        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        final String relativeLocation = Environment.DIRECTORY_DCIM+IMAGE_DIRECTORY;
        File imageDirectory = new File(relativeLocation);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
        final ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // insert creates the media store row first. If any later step fails, the catch deletes
            // that row and rethrows, so the caller sees the IOException.
            uri = resolver.insert(contentUri, contentValues);
            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            try (OutputStream stream = resolver.openOutputStream(uri)) {
                if (stream == null) {
                    throw new IOException("Failed to open output stream.");
                }
                // compress returns false when it can't encode. Quality 60 matches the one copy
                // uses.
                if (!rotatedBitmap.compress(format, 60, stream)) {
                    throw new IOException("Failed to save bitmap.");
                }
            }

            return uri;
        } catch (IOException e) {
            if (uri != null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
            }

            throw e;
        }
    }
    private static final int BUFFER_SIZE = 2048;
    /**
     * The leading slash lets this be joined straight onto a directory: external storage +
     * "/things" in getFilePathFromURI, and "DCIM" + "/things" in saveBitmap and onActivityResult.
     */
    private static final String IMAGE_DIRECTORY = "/things";
    /**
     * Copies in 2048-byte chunks until read returns -1, and returns the number of bytes copied.
     * The finally block closes output then input, and logs any close error in place of throwing
     * it.
     */
    public static int copystream(InputStream in, OutputStream out) throws Exception {
        int byteCount = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = -1;
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;

        try {
            bin = new BufferedInputStream(in, BUFFER_SIZE);
            bout = new BufferedOutputStream(out, BUFFER_SIZE);
            while ((bytesRead = bin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bout.write(buffer, 0, bytesRead);// write
                byteCount += bytesRead;
            }
            // The flush pushes out the last partial buffer before the streams are closed.
            bout.flush();// finish
        } finally {
            try {
                try {
                    bout.close();
                }catch (IOException e){
                    Log.e(e.getMessage(), String.valueOf(e));
                }
                bin.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
        }
        return byteCount;
    }
    //get bar color
    private void gettoolbar(String tieude) {
        //get theme
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (!"".equals(dbcolor.getData())) {
            // The newest colour row, at index getidmax()-1, wins, and an empty table falls back to
            // text_green. The stored value is used as a colour resource id for the status bar and
            // as a drawable id for the bar background.
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else {
            colortoolbar = R.color.text_green;
        }
        dbcolor.close();
        Window window = this.getWindow();
        // Translucent status must be cleared and system-bar drawing enabled, or setStatusBarColor
        // has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,colortoolbar));
        }
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,  Gravity.CENTER);
        // add action bar title
        TextView txtActionBar = actionBarView.findViewById(R.id.actionbar_textview);
        // getIdentifier finds the string resource by its name. An unknown name gives 0, and
        // getString(0) then throws Resources.NotFoundException.
        int id = getResources().getIdentifier(tieude, "string", getPackageName());
        String stringValue = getString(id);
        String centeredTitle = stringValue.toUpperCase();
        // The title is upper-cased and wrapped in a serif font tag, which Html.fromHtml turns into
        // styled text.
        String html = "<font face=\"serif\">" + centeredTitle + "</font>";
        txtActionBar.setText(Html.fromHtml(html));
        abar.setCustomView(actionBarView, layoutParams);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        // The custom view replaces the default title. The home button stays enabled so
        // android.R.id.home reaches onOptionsItemSelected.
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }
    /** The Function to Create Option Menu */
    public boolean onCreateOptionsMenu(Menu menu) {
        //add item vao menu
        MenuInflater menuinflate=getMenuInflater();
        menuinflate.inflate(R.menu.menu_detail,menu);
        return super.onCreateOptionsMenu(menu);
    }
    /** The Function is called when any item from menu is selected */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Home is routed through onBackPressed and returns true. The type item opens
            // TypeActivity with "type" set to 1 and then returns the superclass result.
            case android.R.id.home:
                // on home button click
                this.onBackPressed();
                return true;
            case R.id.type:
                //when press setting icon
                Intent intent=new Intent();
                intent.setClass(Things_Detail.this,TypeActivity.class);
                intent.putExtra("type",1); //0 mean add things, 1 mean add type
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed() {
        // Finishes this screen and starts MainActivity with a slide-back animation. Leaving by
        // back or by the home arrow therefore always lands on a newly started MainActivity.
        super.onBackPressed();
        this.finish();
        Intent intent=new Intent();
        intent.setClass(this,MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
