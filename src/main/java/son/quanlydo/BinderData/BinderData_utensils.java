/*
 * Binds string maps to list_row_utensils rows, each showing a picture, a title, a type, an expiry
 * date, the days left, the "solanthay" value, and an image shown when "sothich" is "1".
 * Position-based getters give callers each map value, and each row's arrow opens a Bottom_utensils
 * sheet for that row. The days left are whole days from now to the parsed expiry. They are shown
 * red when at or below the row's "canhbao" threshold and grey otherwise.
 */
package son.quanlydo.BinderData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import son.quanlydo.Help.Bottom_utensils;
import son.quanlydo.R;

public class BinderData_utensils extends BaseAdapter {

    /**
     * The caller's list. Every getter and every bind reads it by position, and an index outside it
     * throws IndexOutOfBoundsException.
     */
    List<HashMap<String, String>> padataCollection;
    LayoutInflater inflater;

    ViewHolder holder;
    //Nam cac key chuoi tren file tinh

    static final String KEY_ID = "id";
    static final String KEY_TD="tieude";
    static final String KEY_CD = "chuyende";
    static final String KEY_ICO = "icon";
    static final String KEY_HAN = "hethan";
    static final String KEY_CBAO = "canhbao";
    static final String KEY_LAN = "solanthay";
    static final String KEY_FAVOR = "sothich";

    static final String KEY_SD = "sudung";
    static class ViewHolder{
        TextView tieude;
        TextView chuyende;
        TextView handung;
        ImageView icon;
        ImageView arrow;
        ImageView hobby;
        TextView tv1;
        TextView tv2;
    }
    /**
     * fragmentactivity supplies the fragment manager for the bottom sheet; Fra supplies the label
     * strings and the context for colours.
     */
    FragmentActivity fragmentactivity;
    Fragment Fra;
    public BinderData_utensils(FragmentActivity act,Fragment Fra,List<HashMap<String,String>> arrcd){
        this.padataCollection=arrcd;
        this.Fra=Fra;
        fragmentactivity =act;
        inflater = (LayoutInflater)act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return padataCollection.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reads the literal key "i", which the row never displays.
     */
    public String geti(int position) {
        return padataCollection.get(position).get("i");
    }
    public String getid(int position) {
        return padataCollection.get(position).get(KEY_ID);
    }

    public String gettd(int position) {
        return padataCollection.get(position).get(KEY_TD);
    }

    public String getcd(int position) {
        return padataCollection.get(position).get(KEY_CD);
    }

    public String geticon(int position) {
        return padataCollection.get(position).get(KEY_ICO);
    }

    public String getsd(int position) {
        return padataCollection.get(position).get(KEY_SD);
    }

    public String gethan(int position) {
        return padataCollection.get(position).get(KEY_HAN);
    }

    public String getcanhbao(int position) {
        return padataCollection.get(position).get(KEY_CBAO);
    }

    public String getlan(int position) {
        return padataCollection.get(position).get(KEY_LAN);
    }

    public String getfavor(int position){
        return  padataCollection.get(position).get(KEY_FAVOR);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView=inflater.inflate(R.layout.list_row_utensils,null);
            holder=new ViewHolder();
            holder.icon=convertView.findViewById(R.id.icon);
            holder.tieude=convertView.findViewById(R.id.tvtieude);
            holder.chuyende=convertView.findViewById(R.id.tvchuyende);
            holder.handung=convertView.findViewById(R.id.tvhandung);
            holder.arrow=convertView.findViewById(R.id.arrow);
            holder.hobby=convertView.findViewById(R.id.imagehobby);
            holder.tv1=convertView.findViewById(R.id.tv1);
            holder.tv2=convertView.findViewById(R.id.tv2);
            convertView.setTag(holder);
        } else{
            holder=(ViewHolder)convertView.getTag();
        }
        // An empty icon path, or a file that no longer exists, leaves the image view empty, so a
        // recycled row doesn't keep the picture of the thing it showed before.
        holder.icon.setImageDrawable(null);
        // Each map must carry an "icon" key, even as "" for no picture, because a missing key
        // makes equals throw NullPointerException.
        if(!padataCollection.get(position).get(KEY_ICO).equals("")){
            File f= new File(padataCollection.get(position).get(KEY_ICO));
            if(f.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                holder.icon.setImageBitmap(bm);
            }
        }
        // The icon is a square one third of the list width; for example, 600 px gives 200 px.
        holder.icon.getLayoutParams().width=parent.getWidth()/3;
        holder.icon.getLayoutParams().height=parent.getWidth()/3;
        holder.tieude.setText(padataCollection.get(position).get(KEY_TD));
        holder.chuyende.setText(Fra.getString(R.string.type)+": "+padataCollection.get(position).get(KEY_CD));
        holder.handung.setText(Fra.getString(R.string.expir_date)+": "+padataCollection.get(position).get(KEY_HAN));
        // Nhan vao mui ten mo man hinh chinh sua
        // The arrow opens a bottom sheet for this row, passing its position and its "id".
        holder.arrow.setOnClickListener(v -> new Bottom_utensils(position,fragmentactivity,padataCollection.get(position).get(KEY_ID)).show(fragmentactivity.getSupportFragmentManager(), "ModalBottomSheet"));
        //Set tu ngay hien tai den ngay het han
        Date currentTime = Calendar.getInstance().getTime();
        // An expiry that does not parse counts as today.
        Date date2 = currentTime;
        SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Parses in the default locale, and leniently, so a day field of 32 rolls into the
            // next month instead of failing. A parsed date is midnight at the start of that day.
            date2 = dates.parse(padataCollection.get(position).get(KEY_HAN));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff =date2.getTime() - currentTime.getTime();
        // Long division truncates toward zero. With now at 15:00 and the expiry tomorrow, diff is
        // 9 hours and the days left are 0. An expiry 36 hours in the past gives -1.
        long songay = diff / (24 * 60 * 60 * 1000);
        // The "canhbao" value must be a decimal integer. With a threshold of 3, a row 3 days out
        // is red and a row 4 days out is grey.
        if (songay <= Integer.parseInt(padataCollection.get(position).get(KEY_CBAO))) {holder.tv1.setTextColor(Fra.getContext().getResources().getColor(R.color.text_red)); }
        else {holder.tv1.setTextColor(Fra.getContext().getResources().getColor(R.color.text_grey));}
        // Negative counts are shown as they are; for example, -2 once the expiry has passed by two
        // full days.
        holder.tv1.setText(String.valueOf(songay));
        holder.tv2.setText(String.valueOf(padataCollection.get(position).get(KEY_LAN)));
        if(padataCollection.get(position).get(KEY_FAVOR).equals("1")) { holder.hobby.setImageResource(R.drawable.sothich1); }
        else holder.hobby.setImageResource(0);
        return convertView;
    }

}
