/*
 * Lists trip violations from VehicleList entries, one trip_violation_list_row each showing vehicle
 * number, model number, track type and incident start time. Binding only sets text and attaches no
 * listeners.
 */
package com.dradaria.cgm_vtms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.VehicleList;

import java.util.List;

public class TripViolationAdapter extends RecyclerView.Adapter<TripViolationAdapter.TripViolationViewHolder> {
    /**
     * Caller's list, read by reference.
     */
    private List<VehicleList> violations;

    /**
     * Declares no methods.
     */
    public interface TripViolationCallback {

    }

    public TripViolationAdapter(List<VehicleList> violations, TripViolationCallback callback) {
        this.violations = violations;
    }

    @Override
    public int getItemCount() {
        return violations.size();
    }

    @Override
    public void onBindViewHolder(TripViolationViewHolder holder, int position) {
        // Incident time is shown as the raw getIncidentStartTime() value without formatting.
        VehicleList violation = violations.get(position);

        holder.vehicleNoView.setText(violation.getVehicleNo());
        holder.modelNoView.setText(violation.getModelNo());
        holder.trackTypeView.setText(violation.getTrackType());
        holder.incidentTimeView.setText(violation.getIncidentStartTime());
    }


    @Override
    public TripViolationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_violation_list_row, parent, false);

        return new TripViolationViewHolder(view);
    }

    public class TripViolationViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteIcon;
        public TextView vehicleNoView, modelNoView, trackTypeView, incidentTimeView;
        public LinearLayout itemLayout;

        /**
         * Caches each row view once so binding only sets text.
         */
        public TripViolationViewHolder(View view) {
            super(view);

            deleteIcon = view.findViewById(R.id.imgDelete);
            vehicleNoView = view.findViewById(R.id.txtVehicleNo);
            modelNoView = view.findViewById(R.id.txtModelNo);
            trackTypeView = view.findViewById(R.id.txtTrackType);
            incidentTimeView = view.findViewById(R.id.txtIncidentStartTime);
            itemLayout = view.findViewById(R.id.lnitemclick);

        }
    }
}
