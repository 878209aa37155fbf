/*
 * Lists VehicleList entries in reg_vehicle_list_row rows with vehicle number, owner name, status
 * and district. A tap on a row's layout sends its position to RegVehicleListener, leaving the
 * caller to map it back to a vehicle in its own list.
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

public class RegVehicleAdapter extends RecyclerView.Adapter<RegVehicleAdapter.RegVehicleViewHolder> {
    /**
     * The caller's list, kept by reference; updates show only after the adapter is notified.
     */
    private List<VehicleList> vehicles;
    RegVehicleListener listener;

    /**
     * Single callback carrying the tapped row's adapter position.
     */
    public interface RegVehicleListener {
        void onItemClick(int position);
    }

    public RegVehicleAdapter(List<VehicleList> vehicles, RegVehicleListener listener) {
        this.vehicles = vehicles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(RegVehicleViewHolder holder, final int position) {
        VehicleList vehicle = vehicles.get(position);
        holder.vehicleNoView.setText(vehicle.getVehicleNo());
        holder.ownerNameView.setText(vehicle.getVehicleOwnerName());
        // Status text comes straight from getVehicleStatus() with no mapping.
        holder.statusView.setText(vehicle.getVehicleStatus());
        holder.districtView.setText(vehicle.getDistrict());
        // Set afresh on each bind so a recycled row reports the position it was last bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }


    @Override
    public RegVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_vehicle_list_row, parent, false);
        return new RegVehicleViewHolder(view);
    }

    public class RegVehicleViewHolder extends RecyclerView.ViewHolder {

        public TextView vehicleNoView, districtView, ownerNameView, statusView;

        public LinearLayout itemLayout;

        /**
         * Resolves each view once per holder so binding stays a set of setText calls.
         */
        public RegVehicleViewHolder(View view) {
            super(view);
            vehicleNoView = view.findViewById(R.id.txtVehicleNo);
            districtView = view.findViewById(R.id.txtDistrict);
            ownerNameView = view.findViewById(R.id.txtVehicleOwnerName);
            statusView = view.findViewById(R.id.txtVehicleStatus);
            itemLayout = view.findViewById(R.id.lnitemclick);
        }
    }
}
