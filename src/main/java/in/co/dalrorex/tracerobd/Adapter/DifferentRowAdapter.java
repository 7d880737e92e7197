/*
 * Maps each ModelSummery in the given list to one of three row layouts by its type, which is also
 * the RecyclerView view type, so a recycled holder is only bound to rows of the type it was
 * inflated for. onCreateViewHolder picks the layout, RowHolder looks up every text id it might
 * need, and onBindViewHolder fills only the views that belong to the row's type. The list is kept
 * by reference and read on each call, so its current contents and size decide what is shown.
 */
package in.co.dalrorex.tracerobd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.controller.TripFragment;
import in.co.dalrorex.tracerobd.model.ModelSummery;

import java.util.ArrayList;

/**
 * The trip summary list: a day header row, a row per trip, and the summary row, each with its own
 * layout. Tapping a trip row draws that trip through TripFragment.getTrip.
 */
public class DifferentRowAdapter extends RecyclerView.Adapter<DifferentRowAdapter.RowHolder> {
    private final Context context;
    private final TripFragment tripFragment;
    private final ArrayList<ModelSummery> list;

    public DifferentRowAdapter(Context context, TripFragment tripFragment, ArrayList<ModelSummery> list) {
        this.context = context;
        this.tripFragment = tripFragment;
        this.list = list;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Every holder looks up all seven ids; findViewById returns null for ids its layout lacks,
         * so each field is only usable for the row type that layout serves.
         */
        TextView txtDay, txtTime, txtLocA, txtLocB, txtTripCount, txtDistance, txtDuration;

        RowHolder(View view) {
            super(view);
            txtDay = view.findViewById(R.id.txt_day);
            txtTime = view.findViewById(R.id.txt_time);
            txtLocA = view.findViewById(R.id.txt_loc_A);
            txtLocB = view.findViewById(R.id.txt_loc_B);
            txtTripCount = view.findViewById(R.id.txt_trip_count);
            txtDistance = view.findViewById(R.id.txt_distance);
            txtDuration = view.findViewById(R.id.txt_Duration);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the day layout and 1 the trip layout; every other value, not just
        // SUMMERY_TYPE, gets the summary layout.
        int layout = viewType == ModelSummery.DAY_TYPE ? R.layout.row_day
                : viewType == ModelSummery.TRIP_TYPE ? R.layout.row_trip : R.layout.row_summery;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final ModelSummery row = list.get(position);
        // Branches on the same type as getItemViewType, so the views touched here are the ones the
        // chosen layout holds.
        if (row.getType() == ModelSummery.DAY_TYPE) {
            holder.txtDay.setText(row.getDay());
        } else if (row.getType() == ModelSummery.TRIP_TYPE) {
            holder.txtTime.setText(row.getStDate1());
            holder.txtLocA.setText(context.getString(R.string.from, row.getStLoc()));
            holder.txtLocB.setText(context.getString(R.string.to, row.getEdLoc()));
            holder.txtDistance.setText(context.getString(R.string.km, row.getDistance()));
            holder.txtDuration.setText(row.getTotDuration());
            // Set on every bind because trip holders are reused for other trips; the new listener
            // replaces the old one and captures this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends stDate and edDate, not the stDate1 shown in the time text.
                    tripFragment.getTrip(row.getStDate(), row.getEdDate(), row.getDistance(), row.getTotDuration());
                }
            });
        } else {
            holder.txtTripCount.setText(context.getString(R.string.trips, row.getTripCount()));
            holder.txtDistance.setText(context.getString(R.string.km, row.getSmryDist()));
            holder.txtDuration.setText(row.getSmryDur());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
