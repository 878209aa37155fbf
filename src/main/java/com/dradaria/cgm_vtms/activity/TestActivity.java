/*
 * Displays ten locally built Student rows in a RecyclerView through StudentVehicleAdapter and
 * filters them as the user types in the search field. onCreate builds the list, swaps the
 * empty-list text for the RecyclerView when the list has entries, and then attaches a TextWatcher
 * that passes each new text to the adapter's filter. Selecting a row shows that student's name in
 * a toast.
 */
package com.dradaria.cgm_vtms.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.adapter.StudentVehicleAdapter;
import com.dradaria.cgm_vtms.network.model.Student;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    StudentVehicleAdapter adapter;
    TextView noStudentText;
    EditText searchEditText;
    ArrayList<Student> students;


    /**
     * Receives the Student from the adapter when a row is selected; concatenating with "" turns a
     * null name into the text "null" rather than throwing.
     */
    StudentVehicleAdapter.StudentVehicleListener itemClickListener = new StudentVehicleAdapter.StudentVehicleListener() {
        @Override
        public void onItemSelected(Student student) {
            Toast.makeText(TestActivity.this,""+student.getStudentName(),Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_recycler_view);
        recyclerView = findViewById(R.id.recycler_view_student_list);
        noStudentText = findViewById(R.id.txtNoStudentAvailable);
        searchEditText = findViewById(R.id.studentnameEdt);
        // Starts in the empty state; the block below reverses this only if the list has entries.
        recyclerView.setVisibility(View.GONE);
        noStudentText.setVisibility(View.VISIBLE);
        students = new ArrayList<>();
        // Builds ids "0" to "9"; index 8 is named "Sample 8" and every other index "Test i", so
        // the filter has one row whose name differs from the rest.
        for(int i =0;i<10;i++){
            if(i==8){
                Student student = new Student();
                student.setStudentId(""+i);
                student.setStudentName("Sample "+i);
                students.add(student);
            }else{
                Student student = new Student();
                student.setStudentId(""+i);
                student.setStudentName("Test "+i);
                students.add(student);
            }
        }
        // Always true for the ten rows built above, so the adapter exists before the watcher below
        // can call it.
        if(students.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            noStudentText.setVisibility(View.GONE);
            adapter = new StudentVehicleAdapter(students,itemClickListener);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equalsIgnoreCase("")){
                }
                // Sends the whole current text on every change, including "" when the field is
                // cleared; the adapter's filter decides which rows that matches.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
