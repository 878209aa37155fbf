/*
 * Lists VehicleList entries in running_vehicle_list_row rows with vehicle number, ATR number,
 * current speed and district. A tap on the row layout passes its position to
 * RunningVehicleListener for the caller to look up in its own list.
 */
package com.dradaria.cgm_vtms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.VehicleList;

import java.util.List;

public class RunningVehicleAdapter extends RecyclerView.Adapter<RunningVehicleAdapter.RunningVehicleViewHolder> {
    /**
     * Referenced, not copied, from the caller.
     */
    private List<VehicleList> vehicles;
    RunningVehicleListener listener;

    /**
     * Carries only the tapped row's adapter position.
     */
    public interface RunningVehicleListener {
        void onItemClick(int position);
    }

    public RunningVehicleAdapter(List<VehicleList> vehicles, RunningVehicleListener listener) {
        this.vehicles = vehicles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(RunningVehicleViewHolder holder, final int position) {
        VehicleList vehicle = vehicles.get(position);
        holder.vehicleNoView.setText(vehicle.getVehicleNo());
        holder.atrNoView.setText(vehicle.getATRNo());
        // Speed is shown exactly as getCurrentSpeed() returns it, with no units or formatting
        // added.
        holder.speedView.setText(vehicle.getCurrentSpeed());
        holder.districtView.setText(vehicle.getDistrict());
        // Replaced on every bind so the captured position matches the row's current item.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }


    @Override
    public RunningVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached on inflate; RecyclerView handles attachment.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.running_vehicle_list_row, parent, false);
        return new RunningVehicleViewHolder(view);
    }

    public class RunningVehicleViewHolder extends RecyclerView.ViewHolder {

        public TextView vehicleNoView, atrNoView, speedView, districtView;
        public LinearLayout itemLayout;

        /**
         * Each view is found once per holder, keeping binding to text updates.
         */
        public RunningVehicleViewHolder(View view) {
            super(view);
            vehicleNoView = view.findViewById(R.id.txtVehicleNo);
            districtView = view.findViewById(R.id.txtDistrict);
            atrNoView = view.findViewById(R.id.txtATRNO);
            speedView = view.findViewById(R.id.txtSpeed);
            itemLayout = view.findViewById(R.id.lnitemclick);
        }
    }
}
