/*
 * Binds DateRangeFilter entries into indi_vehicle_owner_row rows. The start date, start time, end
 * date and end time fill the views with ids txtOwnerName, txtAddress, txtContactNo and txtEmailID,
 * in that order. Rows get no click handling.
 */
package com.dradaria.cgm_vtms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.DateRangeFilter;

import java.util.List;

public class OwnerAdapter extends RecyclerView.Adapter<OwnerAdapter.OwnerViewHolder> {
    /**
     * Held by reference; the adapter never changes it.
     */
    private List<DateRangeFilter> owners;

    /**
     * Declares no methods.
     */
    public interface OwnerCallback {

    }

    public OwnerAdapter(List<DateRangeFilter> owners, OwnerCallback callback) {
        this.owners = owners;
    }

    @Override
    public int getItemCount() {
        return owners.size();
    }

    @Override
    public void onBindViewHolder(OwnerViewHolder holder, int position) {
        // Fields pair with views by order alone, e.g. getEndDate() fills contactView and
        // getEndTime() fills emailView.
        DateRangeFilter vehicle = owners.get(position);

        holder.ownerNameView.setText(vehicle.getStartDate());
        holder.addressView.setText(vehicle.getStartTime());
        holder.contactView.setText(vehicle.getEndDate());
        holder.emailView.setText(vehicle.getEndTime());
    }


    @Override
    public OwnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row to its parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.indi_vehicle_owner_row, parent, false);
        return new OwnerViewHolder(view);
    }

    public class OwnerViewHolder extends RecyclerView.ViewHolder {

        public TextView ownerNameView, addressView, contactView, emailView;
        public LinearLayout itemLayout;

        /**
         * Looks each view up once per holder so binding only sets text.
         */
        public OwnerViewHolder(View view) {
            super(view);
            ownerNameView = view.findViewById(R.id.txtOwnerName);
            addressView = view.findViewById(R.id.txtAddress);
            contactView = view.findViewById(R.id.txtContactNo);
            emailView = view.findViewById(R.id.txtEmailID);
            itemLayout = view.findViewById(R.id.lnitemclick);
        }
    }
}
