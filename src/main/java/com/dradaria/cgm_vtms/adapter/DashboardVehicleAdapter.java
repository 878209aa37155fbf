/*
 * Shows dashboard vehicle entries in a RecyclerView and opens VehicleDetailActivity for a tapped
 * row. Data arrives only through setData, which points both items and visibleItems at the same
 * list. getItemCount sizes from visibleItems while onBindViewHolder reads items, so the two must
 * stay the same length. Rows cache no views; each bind looks its TextViews up by ViewIds.
 */
package com.dradaria.cgm_vtms.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.ViewIds;
import com.dradaria.cgm_vtms.dashboard_inner_page.VehicleDetailActivity;
import com.dradaria.cgm_vtms.model.VehiclelistCount;

import java.util.Collections;
import java.util.List;


public final class DashboardVehicleAdapter extends RecyclerView.Adapter<DashboardVehicleAdapter.DashboardViewHolder> {
    /**
     * Both start empty, so nothing is shown until setData is called.
     */
    private List<VehiclelistCount> items = Collections.emptyList();
    private List<VehiclelistCount> visibleItems = Collections.emptyList();

    /**
     * Holds only the row view; onBindViewHolder finds the text views on each bind.
     */
    public static final class DashboardViewHolder extends RecyclerView.ViewHolder {
        public DashboardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passes the whole item as an extra under EXTRA_VEHICLE_DETAILS, so VehiclelistCount must be
     * storable in an Intent, and starts the activity from the tapped view's context.
     */
    private static final void openVehicleDetail(VehiclelistCount currentItem, View view) {
        Intent intent = new Intent(view.getContext(), VehicleDetailActivity.class);
        intent.putExtra(VehicleDetailActivity.EXTRA_VEHICLE_DETAILS, currentItem);
        view.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.visibleItems.size();
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        // A null vehicle number, owner name or district is shown as "N/A"; the owner name goes
        // into the view with id txtATRNO.
        final VehiclelistCount vehiclelistCount = this.items.get(position);
        ((TextView) holder.itemView.findViewById(ViewIds.txtVehicleNo)).setText(vehiclelistCount.getVehicleNo() == null ? "N/A" : vehiclelistCount.getVehicleNo());
        ((TextView) holder.itemView.findViewById(ViewIds.txtATRNO)).setText(vehiclelistCount.getVehicleOwnerName() == null ? "N/A" : vehiclelistCount.getVehicleOwnerName());
        ((TextView) holder.itemView.findViewById(ViewIds.txtDistrict)).setText(vehiclelistCount.getDistrict() == null ? "N/A" : vehiclelistCount.getDistrict());
        // Captures the item itself rather than its position, so a tap opens the vehicle bound to
        // that row.
        holder.itemView.setOnClickListener(view -> openVehicleDetail(vehiclelistCount, view));
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_dashboard_inner_page, parent, false);
        return new DashboardViewHolder(view);
    }

    /**
     * Stores the caller's list without copying and redraws every row.
     */
    public final void setData(List<VehiclelistCount> dataList) {
        this.items = dataList;
        this.visibleItems = dataList;
        notifyDataSetChanged();
    }
}
