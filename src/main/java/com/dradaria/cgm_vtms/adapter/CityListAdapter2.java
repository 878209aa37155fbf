/*
 * Backs a drop-down list of vehicle entries and matches typed text against each entry's vehicle
 * number. The filter searches a snapshot taken at construction. publishResults then refills the
 * adapter's own list, and getView reads each row from that list by position. Picking a row turns
 * it back into its vehicle number text.
 */
package com.dradaria.cgm_vtms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.VehicleEntry;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter2 extends ArrayAdapter<VehicleEntry> {

    private ArrayList<VehicleEntry> allCities; // Copy of all entries, searched by the filter
    private ArrayList<VehicleEntry> originalCities; // Entries currently shown by the adapter
    private ArrayList<VehicleEntry> filteredCities; // List of filtered cities
    private Context context;

    public CityListAdapter2(Context context, int resource, ArrayList<VehicleEntry> cities) {
        super(context, resource, cities);
        this.context = context;
        this.originalCities = cities;
        // This snapshot is taken once, so the filter keeps searching the full set even after
        // publishResults has cleared and refilled the shown list. Entries added to the caller's
        // list later are not searched.
        this.allCities = new ArrayList<>(cities);
        this.filteredCities = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Matching is a case-insensitive substring test on getVehicleNo. For example, typing "ab"
     * keeps both "XAB12" and "ab9". An empty constraint keeps every entry, since any string
     * contains "".
     */
    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((VehicleEntry) resultValue).getVehicleNo();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint gives empty results with count 0, which publishResults treats as
            // no match and clears the list.
            if (constraint != null) {
                filteredCities = new ArrayList<VehicleEntry>();
                for (VehicleEntry city : allCities) {
                    if (city.getVehicleNo().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredCities.add(city);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredCities;
                filterResults.count = filteredCities.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<VehicleEntry> filteredList = (ArrayList<VehicleEntry>) results.values;
            if (results != null && results.count > 0) {
                // The shown list is emptied first, then refilled one entry at a time from the
                // filter's matches.
                clear();
                try{
                    for (VehicleEntry city : filteredList) {
                        add(city);
                        notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                clear();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;

        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);

            holder.cityNameText = convertView.findViewById(R.id.txtCityName);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Reads from originalCities, the list handed to the superclass, so each row shows whatever
        // the last publishResults left at that position.
        holder.cityNameText.setText("" + originalCities.get(position).getVehicleNo());

        return convertView;
    }

    private class CityViewHolder {
        private TextView cityNameText;
    }
}
