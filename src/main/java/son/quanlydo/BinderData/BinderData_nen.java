/*
 * Binds string maps to list_row_color rows as the color adapter does, but draws each row's image
 * from a drawable named by its "nen" value. getView recycles rows through a ViewHolder tag and
 * sets the "tieude" text. It then builds a "drawable/<name>" path, resolves it to a resource id in
 * the app's package and sets that drawable as the image.
 */
package son.quanlydo.BinderData;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import son.quanlydo.R;

public class BinderData_nen extends BaseAdapter {

    List<HashMap<String, String>> padataCollection;
    LayoutInflater inflater;
    /**
     * Shared across binds and overwritten by each getView call.
     */
    ViewHolder holder;
    //Nam cac key chuoi tren file tinh

    static final String KEY_tieude="tieude";
    static final String KEY_nen="nen";
    static class ViewHolder{
        TextView tvtieude;
        ImageView imageview;
        ImageView tvarrow;

    }
    public BinderData_nen(FragmentActivity act, List<HashMap<String,String>> arrcd){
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

        String path;
        // The name "botron_listview" is shown as its botron_listview2 variant. Any other value,
        // such as "abc", gives "drawable/abc". Objects.equals lets a missing value reach the else
        // branch, where it becomes "drawable/null".
        if (Objects.equals(padataCollection.get(position).get(KEY_nen), "botron_listview")){
                path = "drawable/botron_listview2";
        } else {
                path = "drawable/" + padataCollection.get(position).get(KEY_nen);
        }
        // With a null type argument, getIdentifier reads the type from the "drawable/" prefix of
        // the path. It returns 0 when the package has no drawable of that name.
        int imageResource = convertView.getContext().getApplicationContext().getResources().getIdentifier(path, null, convertView.getContext().getApplicationContext().getPackageName());
        Drawable res = ResourcesCompat.getDrawable(convertView.getResources(), imageResource, null);
        holder.imageview.setImageDrawable(res);
        return convertView;
    }
}
