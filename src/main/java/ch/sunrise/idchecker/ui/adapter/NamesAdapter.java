/*
 * Lists candidate spellings of a name in a RecyclerView and lets the user pick one to replace the
 * first or last name in scanned result data. Each row shows its entry in init caps, and the entry
 * equal to the current name gets a red check mark. Tapping a row ticks it and writes the choice
 * into the ResultData held in the shared bundle under PACKAGE_DATA. After a short delay it then
 * replaces the current screen with a ScanIdDetailFragment built from that same bundle, so the
 * detail screen sees the change.
 */
package ch.sunrise.idchecker.ui.adapter;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ResultData;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.ui.fragments.ScanIdDetailFragment;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.util.HashMap;

public class NamesAdapter extends RecyclerView.Adapter<NamesAdapter.MyViewHolder> implements IdCheckerContants,AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue {

    /**
     * Overwritten by every onCreateViewHolder call, so it only ever holds the most recently
     * inflated row.
     */
    private View itemView;
    private String name;
    private QrScanRootActivity mActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ScanTextView txtName;
        private final TextView tick;

        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.name);
            tick = view.findViewById(R.id.tick);
        }
    }

    private String[] name_arrays;
    private Bundle bundle;
    private int prevPosition;
    /**
     * Limits the initial tick to one row. Once the first matching row is bound this stays true, so
     * a later row with the same spelling gets no initial tick; from then on only the row at
     * prevPosition shows the tick when it is bound again.
     */
    private boolean done = false;

    public NamesAdapter(String[] arrays, Bundle bundle, QrScanRootActivity mActivity, String name) {
        this.name_arrays = arrays;
        this.bundle = bundle;
        this.mActivity = mActivity;
        this.name = name;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.names_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtName.setText(CommanUtils.getInstance().toInitCap(name_arrays[position]));
        // The comparison is exact and case-sensitive against the init-capped entry, so name must
        // already be in that form to match.
        if (done ? position == prevPosition : name.equals(CommanUtils.getInstance().toInitCap(name_arrays[position]))) {
            holder.tick.setVisibility(View.VISIBLE);
            setTickFromText(holder.tick);
            prevPosition = position;
            done = true;
        } else {
            // A recycled row may still show the tick of the row it was bound to before.
            holder.tick.setVisibility(View.GONE);
        }
        // position is captured when the row is bound, and the listener passes that value to
        // manageTickMarks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageTickMarks(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return name_arrays.length;
    }

    /**
     * Draws a heavy check mark in fixed red through HTML. API 24 and later use the flags overload
     * of Html.fromHtml; older versions use the single-argument form.
     */
    private void setTickFromText(TextView tick) {
        String htmlString = "<font color='#E6003C'>\u2714</font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tick.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tick.setText(Html.fromHtml(htmlString));
        }
    }

    private void manageTickMarks(MyViewHolder holder, int pos) {
        prevPosition = pos;
        // The tapped row is ticked before changeName runs, so the mark shows during the delay
        // before the screen changes.
        holder.tick.setVisibility(View.VISIBLE);
        setTickFromText(holder.tick);
        changeName(holder.txtName);
    }

    private void changeName(ScanTextView txtName) {
        String name_category;
        // The bundle must hold a ResultData under PACKAGE_DATA and a String under name_category.
        // If either is missing, the calls below throw a NullPointerException.
        ResultData actualResult = (ResultData) bundle.getSerializable("PACKAGE_DATA");
        HashMap<String, String> resultMap = actualResult.getData();
        name_category = (String) bundle.get("name_category");

        // F writes the chosen text to the First Name key and L writes it to Second Name, each with
        // its own tracking action. Any other category leaves the map unchanged but still reopens
        // the detail screen.
        if (name_category.equalsIgnoreCase("F")) {

            CommanUtils.getInstance().trackAction("scanid_result_data_firstname_changes", "scanid_result_data_firstname_changes_action", "scanid_result_data_firstname_changed");
            resultMap.put("First Name", txtName.getText().toString());

        } else if (name_category.equalsIgnoreCase("L")) {
            CommanUtils.getInstance().trackAction("scanid_result_data_lastname_changes", "scanid_result_data_lastname_changes_action", "scanid_result_data_lastname_changed");
            resultMap.put("Second Name", txtName.getText().toString());
        }
        // The updated map and ResultData are stored back under the same key, so the bundle handed
        // to the new fragment carries the choice.
        actualResult.setData(resultMap);
        bundle.putSerializable("PACKAGE_DATA", actualResult);

        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread when called from onClick. The replacement runs 100 ms later, targets
        // qr_fragment_container and is not added to the back stack.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                ScanIdDetailFragment scanIdDetailFragment = new ScanIdDetailFragment();
                scanIdDetailFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.qr_fragment_container, scanIdDetailFragment);
                fragmentTransaction.commit();
            }
        }, 100);
    }

}
