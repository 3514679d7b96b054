/*
 * Binds string maps to list_row_setting rows whose icon depends only on the row's position, not on
 * its data. Each bind recycles the row through a ViewHolder tag, shows the "tieude" value and
 * blanks the second text. It then sizes the icon to a square one seventh of the list's width and
 * picks one of nine drawables for positions 0 to 8. gettd and getid let callers read a row's
 * "tieude" and "id" values by position.
 */
package son.quanlydo.BinderData;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.List;

import son.quanlydo.R;

public class BinderData_setting extends BaseAdapter {

    /**
     * The caller's list, read directly by position in every method.
     */
    List<HashMap<String, String>> padataCollection;
    LayoutInflater inflater;
    ViewHolder holder;
    //Nam cac key chuoi tren file tinh

    static final String KEY_TD="tieude";
    static final String KEY_ID = "id";

    static class ViewHolder{
        TextView tieude;
        TextView chuyende;
        ImageView arrow;
        ImageView listimage;

    }
    public BinderData_setting(FragmentActivity act, List<HashMap<String,String>> arrcd){
        this.padataCollection=arrcd;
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
     * Returns null when the row's map has no "id" key.
     */
    public String getid(int position) {return padataCollection.get(position).get(KEY_ID); }

    public String gettd(int position) {return padataCollection.get(position).get(KEY_TD); }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView=inflater.inflate(R.layout.list_row_setting,null);
            holder=new ViewHolder();
            holder.tieude=convertView.findViewById(R.id.tvtieude);
            holder.chuyende=convertView.findViewById(R.id.tvchuyende);
            holder.arrow=convertView.findViewById(R.id.arrow);
            holder.listimage=convertView.findViewById(R.id.list_image);
            convertView.setTag(holder);
        } else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tieude.setText(padataCollection.get(position).get(KEY_TD));
        // Cleared on each bind, so a recycled row shows no leftover text.
        holder.chuyende.setText("");
        // The square's side is the list width over 7 in integer division; for example, 700 px
        // gives 100 px.
        holder.listimage.getLayoutParams().width =parent.getWidth()/7;
        holder.listimage.getLayoutParams().height =parent.getWidth()/7;
        // Icons follow a fixed row order, so the list must hold its entries in that order. A
        // position above 8 matches no case, and the image view keeps whatever it showed before.
        switch (position) {
            case 0 :
                holder.listimage.setImageResource(R.drawable.help);
                break;
            case 1:
                holder.listimage.setImageResource(R.drawable.password);
                break;
            case 2:
                holder.listimage.setImageResource(R.drawable.backup);
                break;
            case 3:
                holder.listimage.setImageResource(R.drawable.recover);
                break;
            case 4:
                holder.listimage.setImageResource(R.drawable.color);
                break;
            case 5:
                holder.listimage.setImageResource(R.drawable.nen);
                break;
            case 6:
                holder.listimage.setImageResource(R.drawable.share);
                break;
            case 7:
                holder.listimage.setImageResource(R.drawable.sent_email);
                break;
            case 8:
                holder.listimage.setImageResource(R.drawable.other_apps);
                break;
        }
        return convertView;
    }
}
