/*
 * Shows a searchable list of students by name and hands the tapped Student to
 * StudentVehicleListener. allStudents is the full set; filteredStudents is what is shown and
 * starts as that same list. Each getFilter() call builds a new Filter whose results replace
 * filteredStudents and redraw the list, so item count, binding and clicks all follow the last
 * published filter.
 */
package com.dradaria.cgm_vtms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.model.Student;

import java.util.ArrayList;
import java.util.List;

public class StudentVehicleAdapter extends RecyclerView.Adapter<StudentVehicleAdapter.StudentVehicleViewHolder> implements Filterable {

    /**
     * Full set searched by every filter pass; never changed here.
     */
    private List<Student> allStudents;
    /**
     * Rows shown; publishResults reassigns it rather than editing it.
     */
    private List<Student> filteredStudents;
    StudentVehicleAdapter.StudentVehicleListener listener;

    public interface StudentVehicleListener {
        void onItemSelected(Student vStudent);
    }

    public StudentVehicleAdapter(List<Student> allStudents, StudentVehicleAdapter.StudentVehicleListener listener) {
        this.allStudents = allStudents;
        this.listener = listener;
        this.filteredStudents = allStudents;
    }

    @Override
    public int getItemCount() {
        return filteredStudents.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                List<Student> results;

                // An empty query restores the full list; otherwise names match case-insensitively
                // by substring, e.g. "AN" keeps "Hannah" because "hannah" contains "an".
                if (query.isEmpty()) {
                    results = allStudents;
                } else {
                    List<Student> filteredList = new ArrayList<>();
                    for (Student studObj : allStudents) {
                        if (studObj.getStudentName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(studObj);
                        }
                    }
                    results = filteredList;

                }
                // count stays at its default; publishResults reads only values.
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the list object instead of editing contents, so allStudents stays intact
                // for the next query.
                filteredStudents = (ArrayList<Student>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(StudentVehicleAdapter.StudentVehicleViewHolder holder, final int position) {
        Student obj = filteredStudents.get(position);
        holder.nameView.setText(obj.getStudentName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads filteredStudents at tap time, not bind time, so it returns the student at
                // that position in the list shown when tapped.
                listener.onItemSelected(filteredStudents.get(position));
            }
        });
    }

    @Override
    public StudentVehicleAdapter.StudentVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_vehicle_list_row, parent, false);
        return new StudentVehicleAdapter.StudentVehicleViewHolder(view);
    }

    public class StudentVehicleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public LinearLayout itemLayout;

        /**
         * Finds the name view and tap area once per holder.
         */
        public StudentVehicleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txtName);
            itemLayout = view.findViewById(R.id.lnitemclick);
        }
    }

}
