/*
 * Feeds an AdapterView from two parallel arrays: row i shows arr[i] as its name and arr_cl[i] as
 * its number, so arr_cl must be at least as long as arr. The row layout and the two text view ids
 * come from the caller. Every call to getView inflates a new row view and ignores convertView.
 */
package son.quanlydo.Help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {

    private LayoutInflater flater;

    private int listItemLayoutResource;

    private int textViewItemNameId;

    private int textViewItemPercentId;

    private String[] arr;
    private int[] arr_cl;

    public CustomAdapter(Activity context, int listItemLayoutResource, int textViewItemNameId, int textViewItemPercentId, String[] data, int[] data2){
        this.listItemLayoutResource = listItemLayoutResource;
        this.textViewItemNameId = textViewItemNameId;
        this.textViewItemPercentId = textViewItemPercentId;
        this.arr = data;
        this.arr_cl = data2;
        flater = context.getLayoutInflater();
    }


    @Override
    public int getCount() {
        // A null name array yields an empty list, and getCount does not index into it.
        if (arr == null)
            return 0;
        else
            return arr.length;
    }

    @Override
    public Object getItem(int position) {
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the arrays are reordered.
        return position;
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(listItemLayoutResource, null, true);
        // Hiển thị label:
        TextView textViewitemName = view.findViewById(textViewItemNameId);
        textViewitemName.setText(arr[position]);


        // The name column takes four ninths of the parent's current width in integer math: a 900
        // px parent gives 4*900/9 = 400 px, and a 1000 px parent gives 444.
        int widthParent = parent.getWidth();
        ViewGroup.LayoutParams params = textViewitemName.getLayoutParams();

        // Đặt chiều rộng cho TextView
        params.width = 4*widthParent/9 ;


        // Hiển thị phần trăm:
        TextView textViewitemPercent = view.findViewById(textViewItemPercentId);
        // The number is shown after a leading space, so 7 is displayed as " 7".
        String textPercent = " " + arr_cl[position];
        textViewitemPercent.setText(textPercent);
        return view;
    }
}
