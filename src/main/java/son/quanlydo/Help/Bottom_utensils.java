/*
 * When the sheet's view is built, it finds the entry's table position from its id and sets the
 * favorite label from that row. It then wires four buttons. Each button reopens the database, acts
 * on that position and closes it again. The position found during view creation is shared state
 * that every click handler reads, so the lookup has to run before any button is used. Favorite,
 * copy and delete each end by dismissing the sheet and starting MainActivity. Share instead hands
 * a plain-text summary to the system chooser.
 */
package son.quanlydo.Help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import son.quanlydo.Database.Database_things;
import son.quanlydo.MainActivity;
import son.quanlydo.R;

/**
 * Bottom sheet offering share, favorite toggle, copy and delete for the entry whose id it is
 * handed. Each action dismisses the sheet.
 */
public class Bottom_utensils extends BottomSheetDialogFragment {
    /**
     * Table row index that every click handler reads. The constructor sets it, and onCreateView
     * overwrites it once the id is matched. If no row matches, the constructor value stays, or 0
     * for a sheet rebuilt through the empty constructor.
     */
    int position;


    FragmentActivity activity;
    Database_things db_things;
    /**
     * Id of the entry the sheet acts on; it is compared with each row's id to find position.
     */
    String thingId;

    /** Used by the fragment manager to rebuild the sheet, e.g. after a rotation. */
    public Bottom_utensils() {
    }

    public Bottom_utensils(int position, FragmentActivity activity, String thingId){
        this.position = position;
        this.activity = activity;
        this.thingId = thingId;
        // Kept in the arguments too, so a rebuilt sheet acts on the same entry.
        Bundle args = new Bundle();
        args.putString("id", thingId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_things, container, false);

        Button button_share = view.findViewById(R.id.button_share);
        Button button_hobby = view.findViewById(R.id.button_hobby);
        Button button_copy = view.findViewById(R.id.button_copy);
        Button button_delete = view.findViewById(R.id.button_delete);
        TextView textView = view.findViewById(R.id.textView4);



        thingId = requireArguments().getString("id");
        db_things = new Database_things(view.getContext());
        db_things.open();
        // The row's place in the shown list may differ from its place in the table (filtered,
        // sorted or searched), so the table position is found from the id the sheet was handed.
        for (int j = 0; j < db_things.getidmax(); j++) {
            // The scan does not stop at a match, so with duplicate ids the last matching row wins;
            // for example, ids A, B, A with thingId A give position 2.
            if (db_things.getid(j).equals(thingId)) {
                position = j;
            }
        }
        // A stored 0 shows the favorite label, and any other value shows the unfavorite one.
        if (db_things.getfavor(position) == 0){
            textView.setText(R.string.favorite);
        }else {
            textView.setText(R.string.unfavorite);
        }
        // Closed once the label is set; each handler below opens the database only for the length
        // of its own reads or writes.
        db_things.close();

        button_share.setOnClickListener(v -> {
            db_things.open();
            String things = db_things.gettd(position);
            String amount = db_things.getcd(position);
            String dateUse = db_things.getsd(position);
            String expiry = db_things.gethan(position);
            int renewed = db_things.getlan(position);
            db_things.close();

            // Builds one "label: value" line per field, each line resolved from string resources;
            // the renewal count is followed by the lan string.
            String text = view.getContext().getString(R.string.things) + ": " + things
                    + "\n" +
                    view.getContext().getString(R.string.type) + ": " + amount
                    + "\n" +
                    view.getContext().getString(R.string.date_use) + ": " + dateUse
                    + "\n" +
                    view.getContext().getString(R.string.expir_date) + ":  " + expiry
                    + "\n" +
                    view.getContext().getString(R.string.renewed) + ": " + renewed + " " + view.getContext().getString(R.string.lan);

            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_TEXT, text);
            myIntent.setType("text/plain");

            // If no app can receive ACTION_SEND, starting the chooser throws
            // ActivityNotFoundException and a toast joining the share and error strings is shown
            // instead; the sheet is dismissed in either case.
            try {
                startActivity(Intent.createChooser(myIntent, view.getContext().getString(R.string.sharethings_with)));
                Log.i("Finished share", "");
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(view.getContext(), view.getContext().getString(R.string.share) + view.getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            dismiss();
        });

        button_hobby.setOnClickListener(v -> {
            db_things.open();
            String id = db_things.getid(position);
            // Only a stored 1 counts as favorite here, and any other value is switched to 1. The
            // row is read by position but updated by id.
            if (db_things.getfavor(position) == 1){
                db_things.updatefavor(id, 0);
                Snackbar.make(view, getString(R.string.nofavor), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }else {
                db_things.updatefavor(id, 1);
                Snackbar.make(view, getString(R.string.toastfavor), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
            db_things.close();
            dismiss();
            Intent intent = new Intent();
            intent.setClass(view.getContext(), MainActivity.class);
            startActivity(intent);
        });

        button_copy.setOnClickListener(v -> {
            db_things.open();
            // The new row takes the source row's fields with " COPY" appended to its name, so Milk
            // becomes "Milk COPY"; the last argument is passed as 0 instead of being read from the
            // row.
            String things = db_things.gettd(position)+ " COPY";
            String amount = db_things.getcd(position);
            String icon = db_things.geticon(position);
            String dateUse = db_things.getsd(position);
            String expiry = db_things.gethan(position);
            int canhbao = db_things.getcanhbao(position);
            int renewed = db_things.getlan(position);
            db_things.createData(things, amount, icon, dateUse, expiry, canhbao, renewed, 0);
            db_things.close();
            dismiss();
            Intent intent = new Intent();
            intent.setClass(view.getContext(), MainActivity.class);
            startActivity(intent);

        });

        button_delete.setOnClickListener(v -> {
            db_things.open();
            // The id is read at the stored position and the delete goes by that id.
            db_things.DeleteDb(db_things.getid(position));
            db_things.close();
            dismiss();
            Intent intent = new Intent();
            intent.setClass(view.getContext(), MainActivity.class);
            startActivity(intent);
        });

        return view;
    }

    protected void Share(View v) {

    }

}
