/*
 * Backs an auto-complete city dropdown of Selection items. A snapshot of the starting list is kept
 * in allCities, and the custom Filter matches each typed constraint against that snapshot.
 * publishResults then rewrites the adapter's live contents through clear() and add(). getView
 * renders rows from the cities list, which is the same list handed to ArrayAdapter, so it shows
 * whatever the last filter published.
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
import com.dradaria.cgm_vtms.network.model.Selection;

import java.util.ArrayList;

public class CityListAdapter extends ArrayAdapter<Selection> {
    /**
     * Same list object passed to the superclass; ArrayAdapter's clear() and add() change it in
     * place, so it holds the rows currently shown.
     */
    private ArrayList<Selection> cities;
    private ArrayList<Selection> allCities;
    private ArrayList<Selection> filteredCities;
    private Context context;

    public CityListAdapter(Context context, int textView, ArrayList<Selection> cities) {
        super(context, textView, cities);
        this.context = context;
        this.cities = cities;
        // Copy taken once here, so filtering searches the full starting set even after clear() has
        // emptied cities; items added to the caller's list later are not searched.
        this.allCities = new ArrayList<Selection>(cities);
        this.filteredCities = new ArrayList<Selection>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * One instance shared by every getFilter() call.
     */
    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Selection) resultValue).getValue();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test, e.g. constraint "UR" matches value
            // "Surat" since "surat" contains "ur"; an empty constraint matches every city. A null
            // constraint yields results with null values and count 0, which publishResults turns
            // into an empty list.
            if (constraint != null) {
                filteredCities = new ArrayList<Selection>();
                for (Selection operator : allCities) {
                    if (operator.getValue().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredCities.add(operator);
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
            ArrayList<Selection> filterList = (ArrayList<Selection>)
                    results.values;
            // Any zero-count result, from no match or a null constraint, leaves the dropdown
            // empty.
            if (results != null && results.count > 0) {
                clear();
                try {
                    for (Selection operator : filterList) {
                        add(operator);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                clear();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityListViewHolder holder = new CityListViewHolder();
        // Inflates a row only when no recycled view is offered and stores its holder as the tag,
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
            holder.nameView = convertView.findViewById(R.id.txtCityName);

            convertView.setTag(holder);
        } else {
            holder = (CityListViewHolder) convertView.getTag();
        }

        // Concatenating with "" means a null value is shown as the text "null".
        holder.nameView.setText("" + cities.get(position).getValue());
        return convertView;

    }

    private class CityListViewHolder {
        private TextView nameView;
    }

}
