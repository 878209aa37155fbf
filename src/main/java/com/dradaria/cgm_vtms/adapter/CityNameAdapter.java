/*
 * Feeds an auto-complete list of LabelItem entries shown by label. The full starting set is copied
 * into allCities for searching, while the Filter publishes matches back into the adapter with
 * clear() and add(). Those calls edit the list given to ArrayAdapter, which is the cities list
 * that getView reads, so displayed rows follow the last published filter.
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
import com.dradaria.cgm_vtms.network.model.LabelItem;

import java.util.ArrayList;

public class CityNameAdapter extends ArrayAdapter<LabelItem> {
    /**
     * Same list object the superclass holds; clear() and add() edit it, so it reflects the current
     * matches.
     */
    private ArrayList<LabelItem> cities;
    private ArrayList<LabelItem> allCities;
    private ArrayList<LabelItem> filteredCities;
    private Context context;

    public CityNameAdapter(Context context, int textView, ArrayList<LabelItem> cities) {

        super(context, textView, cities);
        this.context = context;
        this.cities = cities;
        // Snapshot made at construction: later filters still see every original label after cities
        // has been cleared, but never items added to the caller's list afterwards.
        this.allCities = new ArrayList<LabelItem>(cities);
        this.filteredCities = new ArrayList<LabelItem>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Built once and returned by every getFilter() call.
     */
    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((LabelItem) resultValue).getLabel();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Keeps labels containing the constraint ignoring case, e.g. "PUR" keeps "Jaipur" as
            // "jaipur" contains "pur"; an empty constraint keeps all labels. A null constraint
            // returns results with count 0, so publishResults clears the list.
            if (constraint != null) {
                filteredCities = new ArrayList<LabelItem>();
                for (LabelItem operator : allCities) {
                    if (operator.getLabel().toLowerCase().contains(constraint.toString().toLowerCase()))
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
            ArrayList<LabelItem> filterList = (ArrayList<LabelItem>)
                    results.values;
            // A count of 0, whether from no match or a null constraint, empties the adapter.
            if (results != null && results.count > 0) {
                clear();
                try {
                    for (LabelItem operator : filterList) {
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
        CityNameViewHolder holder = new CityNameViewHolder();
        // A fresh row is inflated only when nothing is recycled; its holder rides on the view's
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
            holder.nameView = convertView.findViewById(R.id.txtCityName);

            convertView.setTag(holder);
        } else {
            holder = (CityNameViewHolder) convertView.getTag();
        }

        // Prefixing "" turns a null label into the text "null".
        holder.nameView.setText("" + cities.get(position).getLabel());
        return convertView;

    }

    private class CityNameViewHolder {
        private TextView nameView;
    }

}
