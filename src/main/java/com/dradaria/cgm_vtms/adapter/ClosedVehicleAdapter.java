/*
 * Lists closed vehicles in a RecyclerView, one closed_vehicle_list_row per VehicleList entry
 * showing vehicle number, ATR number, reason and district. Row taps go to ItemClickListener as a
 * position, which the caller uses to index its own list.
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

public class ClosedVehicleAdapter extends RecyclerView.Adapter<ClosedVehicleAdapter.ClosedVehicleViewHolder> {
    /**
     * Kept by reference, not copied: changes the caller makes appear once it notifies the adapter.
     */
    private List<VehicleList> vehicles;
    ItemClickListener listener;

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ClosedVehicleAdapter(List<VehicleList> vehicles, ItemClickListener listener) {
        this.vehicles = vehicles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(ClosedVehicleViewHolder holder, final int position) {
        VehicleList vehicle = vehicles.get(position);
        holder.vehicleNoView.setText(vehicle.getVehicleNo());
        holder.atrNoView.setText(vehicle.getATRNo());
        holder.reasonView.setText(vehicle.getReason());
        holder.districtView.setText(vehicle.getDistrict());
        // A new listener is set on every bind, replacing the one from the row's previous item; it
        // reports the position captured when bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }



    @Override
    public ClosedVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_vehicle_list_row, parent, false);
        return new ClosedVehicleViewHolder(view);
    }

    public class ClosedVehicleViewHolder extends RecyclerView.ViewHolder{
        public TextView vehicleNoView,atrNoView,reasonView,districtView;
        public LinearLayout itemLayout;
        /**
         * Looks up each view once per holder so binding only sets text.
         */
        public ClosedVehicleViewHolder(View view) {
            super(view);
            vehicleNoView=view.findViewById(R.id.txtVehicleNo);
            districtView=view.findViewById(R.id.txtDistrict);
            atrNoView=view.findViewById(R.id.txtATRNO);
            reasonView=view.findViewById(R.id.txtReason);
            itemLayout=view.findViewById(R.id.lnitemclick);
        }
    }
}
