/*
 * Binds a list of string maps to rows of list_row_color, one map per row. getView inflates a row
 * only when no recycled view is offered, and keeps the row's views in a ViewHolder stored as the
 * view's tag. Each bind sets the title from the "tieude" value and the image's background from the
 * "color" value, read as an integer resource id.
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
import java.util.Objects;

import son.quanlydo.R;

public class BinderData_color extends BaseAdapter {

    /**
     * The caller's own list, held without copying, so getCount and getView read its current
     * contents.
     */
    List<HashMap<String, String>> padataCollection;
    LayoutInflater inflater;
    /**
     * Reassigned on every bind, so it only refers to the row bound last.
     */
    ViewHolder holder;
    //Nam cac key chuoi tren file tinh

    static final String KEY_tieude="tieude";
    static final String KEY_Color="color";
    static class ViewHolder{
        TextView tvtieude;
        ImageView imageview;
        ImageView tvarrow;

    }
    public BinderData_color(FragmentActivity act,List<HashMap<String,String>> arrcd){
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView=inflater.inflate(R.layout.list_row_color,null);
            holder=new ViewHolder();
            holder.tvtieude=convertView.findViewById(R.id.tvtieude);
            holder.imageview=convertView.findViewById(R.id.list_image);
            holder.tvarrow=convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tvtieude.setText(padataCollection.get(position).get(KEY_tieude));
        // The "color" value must be a decimal resource id. A missing key makes requireNonNull
        // throw NullPointerException, and non-digit text makes parseInt throw
        // NumberFormatException.
        holder.imageview.setBackgroundResource(Integer.parseInt(Objects.requireNonNull(padataCollection.get(position).get(KEY_Color))));
        return convertView;
    }
}
