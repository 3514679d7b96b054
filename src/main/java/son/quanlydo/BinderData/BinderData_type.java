/*
 * Lists item types from string maps in list_row_goiyloi rows and deletes a type when its row's
 * arrow is tapped. The click handler opens the type and things databases, then checks or moves the
 * things that use the type. It deletes the type through the row's position, closes both databases
 * and restarts the activity with its own intent so the list is rebuilt. The type named by the
 * unknown string is deleted only while no thing uses it. Any other type hands its things to the
 * unknown type, which is created again if it is missing.
 */
package son.quanlydo.BinderData;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;
import son.quanlydo.R;

public class BinderData_type extends BaseAdapter {

    List<HashMap<String, String>> padataCollection;
    LayoutInflater inflater;
    ViewHolder holder;
    //Nam cac key chuoi tren file tinh
    Database_things db_things;
    static final String KEY_TD="type";
    static final String KEY_ID = "id";
    static class ViewHolder{
        TextView tieude;
        ImageView arrow;

    }
    /**
     * Kept so the screen can be restarted after a delete.
     */
    Activity activity;
    public BinderData_type(Activity act, List<HashMap<String,String>> arrcd){
        this.padataCollection=arrcd;
        activity=act;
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

    public String getid(int position) {return padataCollection.get(position).get(KEY_ID); }

    public String gettd(int position) {return padataCollection.get(position).get(KEY_TD); }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView=inflater.inflate(R.layout.list_row_goiyloi,null);
            holder=new ViewHolder();
            holder.tieude=convertView.findViewById(R.id.tvtieude);
            holder.arrow=convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tieude.setText(padataCollection.get(position).get(KEY_TD));
        // Each bind sets a new listener that replaces the old one, so a recycled arrow acts on its
        // current position.
        holder.arrow.setOnClickListener(v -> {
            Database_type dbt=new Database_type(v.getContext());
            dbt.open();
            db_things=new Database_things(v.getContext());
            db_things.open();
            // The loops below need a thing in the table. With none, no thing uses the type, so it
            // is deleted straight away.
            if(!db_things.getData().equals("")) {
                String unknown=v.getContext().getString(R.string.unknown);
                String type = padataCollection.get(position).get(KEY_TD);

                if(type.equals(unknown)){
                // Scans thing indexes from 0 to getidmax()-1. The first match stops the scan with
                // a notice, and the delete runs only on the pass that reaches the last index. If
                // getidmax() is 0, the loop does not run and nothing is deleted.
                for (int j=0;j<db_things.getidmax();j++) {
                    if(db_things.getcd(j).equals(type)) {
                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.entry_not_deleted_because_items_in_category), Toast.LENGTH_LONG).show();
                        break;
                    }
                    if(j==db_things.getidmax()-1) {
                        // dbt.getid takes the adapter position, so the row order must match the
                        // index order of the type table.
                        dbt.DeleteDb(dbt.getid(position));
                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.delete), Toast.LENGTH_LONG).show();
                    }
                }
                }
                else{
                for (int j = 0; j < db_things.getidmax(); j++){
                    if (db_things.getcd(j).equals(type)) {
                        // Every thing of this type moves to the unknown type before the type is
                        // removed.
                        db_things.updatechuyende(db_things.getid(j), unknown);
                    }
                    if(j==db_things.getidmax()-1) {
                        dbt.DeleteDb(dbt.getid(position));
                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.items_category_will_in_unknown_category), Toast.LENGTH_LONG).show();
                        // make sure the "unknown" category still exists
                        if(!dbt.getData().equals("")) {
                            int idmax=dbt.getidmax();
                            for (int p=0;p<idmax;p++){
                                if(dbt.getcd(p).equals(unknown)){break;}
                                if(p==idmax-1){dbt.createData(unknown);}
                            }}
                        else{
                            dbt.createData(unknown);
                        }
                    }
                }
            }
            } else {
                dbt.DeleteDb(dbt.getid(position));
            }
            dbt.close();
            db_things.close();
            // Calling finish and then startActivity with the same intent reopens the screen, so
            // the adapter is rebuilt from the database.
            activity.finish();
            activity.startActivity(activity.getIntent()); });
        return convertView;
    }
}
