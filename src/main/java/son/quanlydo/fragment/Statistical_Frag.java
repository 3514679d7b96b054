/*
 * Builds a statistics screen with two pie charts and tints the action bar from a stored colour.
 * The first chart counts things per type: the type names are read by index, then each thing's
 * value from getcd is matched against them. The second chart sorts the same things into
 * not-yet-due, warning and out-of-date, using each expiry date and warning period. Both charts go
 * through addDataSet, and their selection toasts look up labels in the same name arrays the charts
 * were built from.
 */
package son.quanlydo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import son.quanlydo.Database.Database_color;
import son.quanlydo.Database.Database_things;
import son.quanlydo.Database.Database_type;
import son.quanlydo.R;

public class Statistical_Frag extends Fragment {
   private PieChart mChart, mChart2;
    CombinedChart cbChart;
    /**
     * Each names array runs parallel to its counts array. The slice at index i is labelled
     * names[i] and sized counts[i].
     */
    String[] typeNames, dueStatusNames;
    int[] typeCounts, dueStatusCounts,typeIds;
    TextView tv1, tv2, tv3;
    Database_things db_things;
    Database_type db_type;
int colortoolbar;
    Database_color dbcolor;
    public static Statistical_Frag newInstance(String param1, String param2) {
        Statistical_Frag fragment = new Statistical_Frag();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statictical, container, false);
        tv1 = v.findViewById(R.id.tv1);
        tv2 = v.findViewById(R.id.tv2);
        tv3 = v.findViewById(R.id.tv3);

        dbcolor = new Database_color(getContext());
        db_things = new Database_things(getContext());
        db_type = new Database_type(getContext());
        dbcolor.open();
        // A colour row is used only when getData returns a non-empty string. Otherwise the toolbar
        // falls back to the green colour resource.
        if(!"".equals(dbcolor.getData())){
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        }
        else {
            colortoolbar = R.color.text_green;
        }
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity with a support action bar, or this line throws.
        // colortoolbar is used as a drawable resource id.
        activity.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        dbcolor.close();

    {
        // Lấy danh sách kiểu đồ dùng từ cơ sở dữ liệu
        Database_type db_type = new Database_type(getContext());
        db_type.open();

        if (!db_type.getData().equals("")) {
            // getidmax is taken as the number of type rows, and those rows are read at indexes 0
            // to numTypes-1.
            int numTypes = db_type.getidmax();
            typeNames = new String[numTypes];
            for (int i = 0; i < numTypes; i++) {
                typeNames[i] = db_type.getcd(i);
            }
        } else {
            typeNames = new String[0];
        } db_type.close();
        // Khởi tạo mảng đếm số lần mỗi kiểu đồ dùng xuất hiện
        typeCounts = new int[typeNames.length];
        for (int i = 0; i < typeNames.length; i++) {
            typeCounts[i] = 0;
        }

        // Đếm số lần mỗi kiểu đồ dùng xuất hiện
        int numThings = 0;
        db_things = new Database_things(getContext());
        db_things.open();

        if (!db_things.getData().equals("")) {
            // numThings is also reused by the expiry pass below, so both passes walk the same
            // rows.
            numThings = db_things.getidmax();
            for (int i = 0; i < numThings; i++) {
                String type = db_things.getcd(i);
                // A thing whose value matches no type name is not counted. Because of the break,
                // each thing adds to at most one slice, and with duplicate names only the first
                // one gets the count.
                for (int j = 0; j < typeNames.length; j++) {
                    if (type.equals(typeNames[j])) {
                        typeCounts[j]++;
                        break;
                    }
                }
            }
        } db_things.close();
        //end đếm
        //-----------------------------piechart--------------------------//
        mChart = v.findViewById(R.id.piechart);
        mChart.setRotationEnabled(true);
        mChart.setDescription(new Description());
        mChart.getDescription().setText(getString(R.string.percent_compar_chart));
        // Slices show shares rather than raw counts. For example, counts 3 and 1 are drawn as 75%
        // and 25%.
        mChart.setUsePercentValues(true);
        mChart.setHoleRadius(35f);
        mChart.setTransparentCircleAlpha(0);
        mChart.setCenterText("%");
        mChart.setCenterTextSize(25f);
        mChart.setDrawEntryLabels(true);

        addDataSet(v,mChart,typeNames, typeCounts); // vẽ piechart

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight's x value is used as the slice index into typeNames. e.getY() is
                // the raw count that was stored in the entry.
                Toast.makeText(getContext(),getString(R.string.amount) +" "+ typeNames[(int)h.getX()]+": "+(int)e.getY() , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        {
            // This order fixes the meaning of the indexes used below: 0 is not due yet, 1 is warn,
            // and 2 is out of date.
            dueStatusNames = new String[]{getContext().getString(R.string.not_due_yet), getContext().getString(R.string.warn),  getContext().getString(R.string.outofdate)};
            dueStatusCounts = new int[3];

            // Đếm số lượng đồ dùng trong mỗi trạng thái hạn sử dụng
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Both the try path and the catch path assign expireDate, so no iteration sees a date
            // left over from the previous thing.
            Date expireDate = null;
            db_things = new Database_things(getContext());
            db_things.open();
            // numThings comes from the type-counting pass above, so an empty things table leaves
            // every status count at zero.
            for (int i = 0; i < numThings; i++) {
                String expireDateStr = db_things.gethan(i);
                int warningPeriod = db_things.getcanhbao(i);
                try {
                    // Stored expiry strings must match the day/month/year pattern with slashes to
                    // parse; one that doesn't counts as today.
                    expireDate = dateFormat.parse(expireDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    expireDate = currentDate;
                }
                // Integer division truncates toward zero. With warningPeriod 7, an expiry 10 days
                // away gives 10 > 7, so it is not due yet. One 3 days away counts as warn, and one
                // 2 days past counts as out of date.
                long diff = expireDate.getTime() - currentDate.getTime();
                // The parsed date is midnight but currentDate includes the time of day. So an
                // expiry of today gives a diff of under a day below zero, which becomes 0 days and
                // counts as warn, not out of date.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                // The checks run in this order, so a negative warningPeriod with diffDays of -1
                // still lands in not yet due.
                if (diffDays > warningPeriod) {
                    dueStatusCounts[0]++;

                } else if (diffDays < 0) {
                    dueStatusCounts[2]++;

                }else {
                    dueStatusCounts[1]++;

                }
            }
            db_things.close();
        }
    }
        {
            //---------piechart 2------------------//
            mChart2 = v.findViewById(R.id.piechart2);
            mChart2.setRotationEnabled(true);
            mChart2.setDescription(new Description());
            mChart2.getDescription().setText(getString(R.string.percent_compar_chart));
            mChart2.setUsePercentValues(true);
            mChart2.setHoleRadius(35f);
            mChart2.setTransparentCircleAlpha(0);
            mChart2.setCenterText("%");
            mChart2.setCenterTextSize(25f);
            mChart2.setDrawEntryLabels(true);

            // The second chart reuses the same layout settings as the first. Only its data, three
            // status slices, differs.
            addDataSet(v,mChart2,dueStatusNames, dueStatusCounts); // vẽ piechart
            mChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Works like the first chart's toast, with h.getX() used as the index into
                    // dueStatusNames.
                    Toast.makeText(getContext(),getString(R.string.amount) +" "+getString(R.string.things)+" "+dueStatusNames[(int)h.getX()]+": "+(int)e.getY() , Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
        return v;
    }
    /**
     * typeNames and typeCounts must have the same length and order: each slice is labelled with
     * the name at its index, and the selection toasts look names up by that index.
     */
    private static void addDataSet(View v, PieChart pieChart, String[] typeNames, int[] typeCounts) {
        ArrayList<PieEntry> yEntrys = new ArrayList<>();

        // Thêm dữ liệu vào yEntrys
        for (int i = 0; i < typeCounts.length; i++) {
            // Each PieEntry takes the count as its value and the name as its label. Zero counts
            // are still added as entries.
            yEntrys.add(new PieEntry(typeCounts[i], typeNames[i]));
        }

        // This string becomes the data set's label, which the legend shows.
        PieDataSet pieDataSet = new PieDataSet(yEntrys, v.getContext().getString(R.string.distinguish_by_color));
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(16);

        pieDataSet.setSelectionShift(5f);

        // Thêm màu cho dữ liệu
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.GREEN);
        colors.add(Color.YELLOW);
        colors.add(Color.RED);
        colors.add(Color.GRAY);
        colors.add(Color.BLUE);
        colors.add(Color.CYAN);
        colors.add(Color.MAGENTA);
        pieDataSet.setColors(colors);

        // Đặt vị trí chú thích
        Legend legend = pieChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART);

        // Hiển thị biểu đồ
        PieData pieData = new PieData(pieDataSet);
        // setData replaces any data the chart held before, and invalidate forces a redraw with the
        // new slices.
        pieChart.setData(pieData);
        pieChart.invalidate();
    }


}
