/*
 * Binds a list of trips to RecyclerView rows, showing vehicle number, km/hr text, mineral type,
 * lessee, buyer and pass code. A status code string picks the icon, label and colour for each row.
 * A tap on the row's click layout reports the row position to the listener given at construction.
 * setTrips replaces the contents of the held list in place and redraws all rows.
 */
package com.dradaria.cgm_vtms.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.Trip;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.TripViewHolder> {

    /**
     * Held by reference. setTrips clears and refills this same list, so the list the caller passed
     * to the constructor changes along with it.
     */
    private List<Trip> trips;

    OnItemClickListener clickListener;

    public TripListAdapter(List<Trip> trips, OnItemClickListener clickListener) {
        this.trips = trips;
        this.clickListener = clickListener;
    }

    /**
     * Looks up each row's child views once, when the row is created, so binding only has to set
     * values.
     */
    public class TripViewHolder extends RecyclerView.ViewHolder {
        public ImageView statusImage;
        public TextView vehicleNoText;
        public TextView kmHrText;
        public TextView statusText;
        public TextView mineralTypeText;
        public TextView lesseeText;
        public TextView buyerText;
        public TextView artCodeText;
        public LinearLayout itemClickLayout;
        public LinearLayout artCodeLayout;

        public TripViewHolder(View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.imgStatus);
            vehicleNoText = itemView.findViewById(R.id.txtVehicleNo);
            kmHrText = itemView.findViewById(R.id.txtKmHr);
            statusText = itemView.findViewById(R.id.txtStatus);
            mineralTypeText = itemView.findViewById(R.id.txtmineralType);
            lesseeText = itemView.findViewById(R.id.txtlesse);
            buyerText = itemView.findViewById(R.id.txtBuyer);
            artCodeText = itemView.findViewById(R.id.txtArtCode);
            itemClickLayout=itemView.findViewById(R.id.lnitemclick);
            artCodeLayout=itemView.findViewById(R.id.linAtrCode);
        }
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trips_list_row, parent, false);
        return new TripViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, final int position) {
        Trip trip = trips.get(position);

        // Bind data to views
        holder.vehicleNoText.setText(trip.getVehicleNo());
        holder.kmHrText.setText(trip.getKmhr());

        // Status strings "0" to "3" map to not started, running, closed and breakdown. For any
        // other value no branch runs, so the icon, label and colours keep whatever this recycled
        // row last showed.
        if (trip.getTripStatus().equalsIgnoreCase("0")) {
            holder.statusImage.setImageResource(R.drawable.ic_unclosed);
            holder.statusText.setText("Trip Not Started");
            // Each branch gives the status label and the km/hr text the same colour, so both read
            // as one status.
            holder.statusText.setTextColor(Color.parseColor("#FFB121"));
            holder.kmHrText.setTextColor(Color.parseColor("#FFB121"));
        } else if (trip.getTripStatus().equalsIgnoreCase("1")) {

            holder.statusImage.setImageResource(R.drawable.ic_running);
            holder.statusText.setText("RUNNING");
            holder.statusText.setTextColor(Color.parseColor("#00B900"));
            holder.kmHrText.setTextColor(Color.parseColor("#00B900"));
        } else if (trip.getTripStatus().equalsIgnoreCase("2")) {
            holder.statusImage.setImageResource(R.drawable.ic_closed);
            holder.statusText.setText("CLOSED");
            holder.statusText.setTextColor(Color.parseColor("#1A3030"));
            holder.kmHrText.setTextColor(Color.parseColor("#1A3030"));
        } else if (trip.getTripStatus().equalsIgnoreCase("3")) {
            holder.statusImage.setImageResource(R.drawable.ic_breakdown);
            holder.statusText.setText("BREAKDOWN");
            holder.statusText.setTextColor(Color.parseColor("#710000"));
            holder.kmHrText.setTextColor(Color.parseColor("#710000"));
        }

        holder.mineralTypeText.setText(trip.getMineralType());
        holder.lesseeText.setText(trip.getLessee());

        String buyer;
        // A null or empty buyer shows "N/A" instead of a blank field. The pass code below follows
        // the same rule.
        if (trip.getBuyer() != null && !trip.getBuyer().isEmpty()) {
            buyer = trip.getBuyer();
        } else {
            buyer = "N/A";

        }
        holder.buyerText.setText(buyer);

        String artCodeValue;
        if (trip.getAtrPassCode() != null && !trip.getAtrPassCode().isEmpty()) {
            artCodeValue = trip.getAtrPassCode();
        } else {
            artCodeValue = "N/A";
        }
        holder.artCodeText.setText(artCodeValue);

        // The listener captures the position at bind time. A new listener replaces it each time
        // the row is rebound, so the row reports the position it was last bound to.
        holder.itemClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * Copies the given items into the held list rather than keeping the argument, so later changes
     * to the argument do not reach the adapter. Every row is then redrawn.
     */
    public void setTrips(List<Trip> trips) {
        this.trips.clear();
        this.trips.addAll(trips);
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the trip list held here.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
