/*
 * Fills grid tiles from string maps with a picture, the days left to expiry, the "solanthay"
 * value, and an image shown when "sothich" is "1". Each bind sizes every part of the tile from the
 * grid's width, so tiles scale with the grid. It then fills the parts as the list adapter does,
 * with days at or under the "canhbao" threshold in red and the rest in white. Unlike the list
 * adapters, getItem returns the row's map and getItemId returns its position.
 */
package son.quanlydo.BinderData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import son.quanlydo.R;

public class CustomGridAdapter extends BaseAdapter
{
    static final String KEY_ICO = "icon";
    static final String KEY_HAN = "hethan";
    static final String KEY_CBAO = "canhbao";
    static final String KEY_LAN = "solanthay";
    static final String KEY_FAVOR = "sothich";

    /**
     * Used for colours and for the display density.
     */
    private  Context context;

    /**
     * The caller's list, read by position on each bind.
     */
    private List<HashMap<String, String>> listData;

    private LayoutInflater layoutInflater;

    public CustomGridAdapter(Context aContext,  List<HashMap<String, String>>  listData)
    {
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }
    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.listData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * This lint check warns that a SimpleDateFormat built without a locale uses the device
     * default, and the parse here does use the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Kept local rather than as a field, so each bind works with the holder of its own view.
        ViewHolder holder;
        if (convertView == null)
        {
            //gan layout vao view
            convertView = layoutInflater.inflate(R.layout.grid_item_layout,null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.imageView);
            holder.hobby = convertView.findViewById(R.id.imagehobby);
            holder.tv1=convertView.findViewById(R.id.tv1);
            holder.tv2=convertView.findViewById(R.id.tv2);
            holder.imageclick = convertView.findViewById(R.id.imageclick);
            holder.imageupdate = convertView.findViewById(R.id.imageupdate);
            holder.ln2=convertView.findViewById(R.id.ln2);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Tile side a is 45% of the grid width, and b is one sixth of a minus 25 dp. For example,
        // a 1000 px grid at 160 dpi gives a = 450 and b = 425 / 6 = 70.
        int a =  parent.getWidth()*9 / 20;
        int b = (a-dpToPx(25))/6;
        holder.icon.getLayoutParams().width =a;
        holder.icon.getLayoutParams().height =a;
        holder.ln2.getLayoutParams().width=a;
        holder.hobby.getLayoutParams().width =b;
        holder.hobby.getLayoutParams().height =b;
        // tv1 is two units wide and each other small part is one; with b = 70, tv1 is 140 px wide.
        holder.tv1.getLayoutParams().width =b*2;
        holder.tv2.getLayoutParams().width =b;
        holder.imageclick.getLayoutParams().width = b;
        holder.imageclick.getLayoutParams().height = b;
        holder.imageupdate.getLayoutParams().width = b;
        holder.imageupdate.getLayoutParams().height = b;
        // Cleared first, so a recycled tile doesn't keep the picture of the thing it showed before.
        holder.icon.setImageDrawable(null);
        // Each map must carry an "icon" key, even as "" for no picture, because a missing key
        // makes equals throw NullPointerException.
        if(!listData.get(position).get(KEY_ICO).equals("")){
            File f= new File(listData.get(position).get(KEY_ICO));
            if(f.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                holder.icon.setImageBitmap(bm);
            }
        }

        Date currentTime = Calendar.getInstance().getTime();
        // An expiry that does not parse counts as today.
        Date date2 = currentTime;
        SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date2 = dates.parse(listData.get(position).get(KEY_HAN));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff =date2.getTime() - currentTime.getTime();
        // Whole days, truncated toward zero: an expiry 30 hours ahead gives 1, and one 20 hours
        // past gives 0.
        long songay = diff / (24 * 60 * 60 * 1000);
        // The colour is reset on every bind, so a recycled tile never keeps the red of another
        // item.
        if (songay <= Integer.parseInt(listData.get(position).get(KEY_CBAO))) {holder.tv1.setTextColor(context.getResources().getColor(R.color.text_red)); }
        else {holder.tv1.setTextColor(context.getResources().getColor(R.color.text_white));}
        holder.tv1.setText(String.valueOf(songay));
        holder.tv2.setText(String.valueOf(listData.get(position).get(KEY_LAN)));

        if(listData.get(position).get(KEY_FAVOR).equals("1")) { holder.hobby.setImageResource(R.drawable.sothich1); }
        else holder.hobby.setImageResource(0);
        return convertView;
    }
    public int dpToPx(int dp) {
        // Scales by the screen's density bucket over 160. For example, 25 dp at 320 dpi is 50 px.
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));

    }
    /**
     * Holds a tile's views and is stored as the tile's tag, so the view lookups happen only when a
     * tile is inflated.
     */
    static class ViewHolder
    {
        ImageView icon;
        ImageView hobby;
        TextView tv1;
        TextView tv2;
        ImageView imageclick;
        ImageView imageupdate;
        LinearLayout ln2;
    }
}
