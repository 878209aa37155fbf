/*
 * Lists VehicleList entries in off_vehicle_list_row rows showing vehicle number, owner name and
 * district. Each row has two tap targets, the row layout and a location icon, and both report the
 * row's position to OffVehicleListener. The caller uses that position to index its own list, so
 * that list and this adapter's must stay aligned.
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

public class OffVehicleAdapter extends RecyclerView.Adapter<OffVehicleAdapter.OffVehicleViewHolder> {
    /**
     * Held by reference from the caller; the adapter only reads it.
     */
    private List<VehicleList> vehicles;
    OffVehicleListener listener;

    /**
     * onItemClick fires for the row body and onLocationClick for the location icon; both get the
     * adapter position.
     */
    public interface OffVehicleListener {
        void onItemClick(int position);
        void onLocationClick(int position);
    }

    public OffVehicleAdapter(List<VehicleList> vehicles, OffVehicleListener listener) {
        this.vehicles = vehicles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(OffVehicleViewHolder holder, final int position) {
        VehicleList vehicle = vehicles.get(position);
        holder.vehicleNoView.setText(vehicle.getVehicleNo());
        holder.ownerNameView.setText(vehicle.getVehicleOwnerName());
        holder.districtView.setText(vehicle.getDistrict());
        // Listeners are reset on every bind, so a recycled row reports its new position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        // The icon has its own listener, routed to onLocationClick.
        holder.locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLocationClick(position);
            }
        });
    }


    @Override
    public OffVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.off_vehicle_list_row, parent, false);
        return new OffVehicleViewHolder(view);
    }

    public class OffVehicleViewHolder extends RecyclerView.ViewHolder {

        public TextView vehicleNoView, districtView, ownerNameView;
        public ImageView locationIcon;
        public LinearLayout itemLayout;

        /**
         * Finds all row views once so each bind only fills them.
         */
        public OffVehicleViewHolder(View view) {
            super(view);
            vehicleNoView = view.findViewById(R.id.txtVehicleNo);
            districtView = view.findViewById(R.id.txtDistrict);
            ownerNameView = view.findViewById(R.id.txtVehicleOwnerName);
            locationIcon = view.findViewById(R.id.img_location);
            itemLayout = view.findViewById(R.id.lnitemclick);
        }
    }
}
