/*
 * Shows a list of trips fetched from a server and lets the user narrow it by transporter, vehicle
 * number, trip status and date, plus a local search on vehicle number. Filter requests arrive as
 * local broadcasts, which open a dialog or the date picker. Confirming a choice updates one of
 * four string fields, reports all four to the host through TripFilterListener, and re-posts the
 * whole set to the server with fetchTrips. The response is parsed in apiCallback into the trips
 * list, which feeds a new TripListAdapter. Text typed into the search box filters that list
 * locally after a 500 ms pause, and tapping a row opens RunningTripActivity.
 */
package com.dradaria.cgm_vtms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.activity.RunningTripActivity;
import com.dradaria.cgm_vtms.adapter.CityListAdapter;
import com.dradaria.cgm_vtms.adapter.CityListAdapter2;
import com.dradaria.cgm_vtms.adapter.TripListAdapter;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.network.TransporterFetcher;
import com.dradaria.cgm_vtms.network.VehicleNoLoader;
import com.dradaria.cgm_vtms.network.model.Selection;
import com.dradaria.cgm_vtms.network.model.Trip;
import com.dradaria.cgm_vtms.network.model.VehicleEntry;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.widget.CustomAutoCompleteTextview;
import com.dradaria.cgm_vtms.widget.CustomAutoCompleteTextviewVehicleNo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment holds all filter state in its own fields, so the dialogs, the date picker, the
 * receiver and the response callback read and write the same values. Each new server request is
 * therefore built from every filter chosen so far, not only the one just changed.
 */
public class TripsFragment extends Fragment {

    RecyclerView tripsRecycler;
    /**
     * trips holds the rows from the latest successful response. filteredTrips starts empty, gets a
     * full copy of trips on the first local search, and from then on is both the list searched and
     * the list restored when the search is cleared. Both lists are emptied when a new valid
     * response arrives.
     */
    ArrayList<Trip> trips, filteredTrips;
    TripListAdapter tripAdapter;

    SwipeRefreshLayout refreshLayout;
    AppCompatEditText searchInput;
    ImageView clearButton;
    private TripFilterListener tripsListener;
    /**
     * uiHandler and pendingFilterTask debounce the search box: each keystroke cancels the queued
     * filter run and queues a new one, so only the last edit in a burst is applied.
     */
    private Handler uiHandler = new Handler();
    private Runnable pendingFilterTask;


    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormat;
    /**
     * Year, month and day of the day the picker opens on. month is zero-based, as Calendar returns
     * it.
     */
    private int year, month, day;
    private Calendar calendar;
    /**
     * formattedDate keeps the picker's last result in yyyy-MM-dd form, which is then copied into
     * dateFilter.
     */
    String formattedDate = "";
    /**
     * These four fields are the current filters. An empty string means no value was chosen for
     * that field, and they are passed to fetchTrips exactly as they stand.
     */
    String transporterName = "";
    String vehicleNo = "";
    String tripStatus = "";
    String dateFilter = "";
    TextView noTripsText;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts reach
     * this fragment only while it is in the foreground.
     */
    private FilterReceiver filterReceiver;

    /**
     * Turns a broadcast into a UI action. The extra string picks which dialog or picker to show,
     * or asks for every filter to be cleared.
     */
    private class FilterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here even though the IntentFilter already matches it. An
            // action with any other value is ignored.
            if (intent != null && intent.getAction().equals("com.technosavy.showmedistance.LOCATION_ACTION")) {
                // The extra is compared without regard to case, so for example "vehicleno" opens
                // the vehicle dialog just as "VehicleNo" does.
                String action = intent.getStringExtra("com.technosavy.showmedistance.LOCATION_DATA");

                if (action.equalsIgnoreCase("TransporterName")) {
                    showTransporterDialog();
                } else if (action.equalsIgnoreCase("VehicleNo")) {
                    showVehicleDialog();
                } else if (action.equalsIgnoreCase("TripStatus")) {
                    showTripStatusDialog();
                } else if (action.equalsIgnoreCase("DateSelection")) {
                    // The picker dialog is built once in onCreateView. The receiver is only
                    // registered from onResume, which runs later, so the dialog exists by the time
                    // a broadcast can arrive.
                    datePickerDialog.show();
                } else if (action.equalsIgnoreCase("ClearSelection")) {
                    // Clearing resets all four filters at once, tells the host, and refetches with
                    // four empty strings. That is the same request the fragment makes when its
                    // view is first created.
                    transporterName = "";
                    vehicleNo = "";
                    tripStatus = "";
                    dateFilter = "";

                    tripsListener.onFilterChanged(transporterName, vehicleNo, tripStatus, dateFilter);

                    fetchTrips(transporterName, vehicleNo, tripStatus, dateFilter);
                }
            }
        }
    }

    CustomAutoCompleteTextview transporterInput;
    CheckBox runningCheck;
    CheckBox idleCheck;
    CheckBox closedCheck;
    CheckBox breakDownCheck;
    CustomAutoCompleteTextviewVehicleNo vehicleInput;
    private Handler searchHandler = new Handler();
    private Runnable searchTask = null;
    private CityListAdapter transporterAdapter;
    private CityListAdapter2 vehicleAdapter;
    private Selection selectedTransporter;
    private VehicleEntry selectedVehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so tripsListener is already set here whenever the host
        // activity implements TripFilterListener.
        filterReceiver = new FilterReceiver();

        transporterName = "";
        vehicleNo = "";
        tripStatus = "";
        dateFilter = "";
        // Tells the host that no filter is active, so anything it shows for the filters starts out
        // blank.
        tripsListener.onFilterChanged("", "", "", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trips, container, false);

        tripsRecycler = view.findViewById(R.id.recycler_view_trips);
        searchInput = view.findViewById(R.id.editSearch);
        clearButton = view.findViewById(R.id.imgClear);
        noTripsText = view.findViewById(R.id.txtNoTripAvailable);
        refreshLayout = view.findViewById(R.id.swipe_container);
        // The list starts hidden and the "no trips" text visible. Only a successful response with
        // at least one trip swaps them.
        refreshLayout.setVisibility(View.GONE);
        noTripsText.setVisibility(View.VISIBLE);


        trips = new ArrayList<>();
        filteredTrips = new ArrayList<>();

        // First load with no filters. The result arrives later in apiCallback, which is why the
        // lists are created just before this call.
        fetchTrips("", "", "", "");

        calendar = Calendar.getInstance();
        calendar.setTime(calendar.getTime());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Builds the date picker dialog ahead of time. dateFilter is empty at this point, so the
        // picker opens on today.
        showDatePicker(year, month, day);

        // Pull-to-refresh is turned off. The listener below would only stop the spinner after 4000
        // ms and would not reload anything.
        refreshLayout.setEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 4000);

            }
        });

        // Set the colors of the swipe progress indicator
        refreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        );

        return view;
    }

    /**
     * Sets up datePickerDialog and its listener. The starting day is taken from calendar, or from
     * dateFilter when it holds a date. Any failure while building the dialog is printed and
     * swallowed, which leaves datePickerDialog as it was before.
     */
    private void showDatePicker(int year, int month, int day) {

        try {
            // The incoming arguments are replaced by the values in calendar, so the values the
            // caller passes have no effect.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            try {
                // A saved date such as "2021-07-09" parses to year 2021, month index 6 and day 9,
                // so the picker opens on that day. If parsing fails, the stack trace is printed
                // and the picker opens on the calendar's day instead.
                if (dateFilter != null && !dateFilter.isEmpty()) {
                    DateFormat format_date = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    Date date = format_date.parse(dateFilter);

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DAY_OF_MONTH);

                    System.out.println(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // onDateSet gives a zero-based month. For example, monthOfYear 2 and day 5 in
                    // year Y format as "Y-03-05".
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(year, monthOfYear, dayOfMonth);
                    // dateFormat is assigned further down in this method, before the dialog is
                    // shown. It is therefore set by the time the user picks a date.
                    formattedDate = dateFormat.format(selectedCalendar.getTime());
                    dateFilter = formattedDate.toString();

                    // As with the other filters, the new date is combined with the current
                    // transporter, vehicle and status, reported to the host, and sent to the
                    // server.
                    tripsListener.onFilterChanged(transporterName, vehicleNo, tripStatus, dateFilter);

                    fetchTrips(transporterName, vehicleNo, tripStatus, dateFilter);
                }
            };

            datePickerDialog = new DatePickerDialog(getActivity(),
                    dateSetListener, year, month, day);

            Date currentDate = new Date();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("kk:mm");
            String currentTime = dateFormatter.format(currentDate);

            dateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);

            // Only today or earlier can be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, so the receiver is never left registered
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver,
                new IntentFilter("com.technosavy.showmedistance.LOCATION_ACTION"));
    }

    /**
     * Opens a dialog where the user types a transporter name and must choose one from the server
     * suggestions. The choice is only applied when the submit button is pressed.
     */
    public void showTransporterDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transportername_popup);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind the dialog to 70 percent.
        params.dimAmount = 0.7f;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(params);

        transporterInput = dialog.findViewById(R.id.autoTransporterName);
        // Each new dialog adds transporterWatcher to its own new input, and transporterInput is
        // replaced with that input. The suggestion callback therefore always fills the input of
        // the latest dialog.
        transporterInput.addTextChangedListener(transporterWatcher);

        TextView saveButton = dialog.findViewById(R.id.btn_submit);

        saveButton.setOnClickListener(v -> {

            // An empty input only shows a toast and keeps the dialog open.
            if (transporterInput.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "" + getString(R.string.plsentertraspo), Toast.LENGTH_SHORT).show();
            } else {
                // selectedTransporter is set only by tapping a suggestion in
                // transporterSearchListener. If the text is non-empty but no suggestion has been
                // tapped, a "valid transporter" toast is shown and the dialog stays open.
                if (selectedTransporter != null) {
                    // The filter takes the selection's value rather than the typed text, so the
                    // server receives the exact name from the suggestion list.
                    transporterName = selectedTransporter.getValue();

                    tripsListener.onFilterChanged(transporterName, vehicleNo, tripStatus, dateFilter);

                    fetchTrips(transporterName, vehicleNo, tripStatus, dateFilter);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "" + getString(R.string.plsentervalidtraspo), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the server for transporter suggestions once the input is at least 3 characters long.
     * There is no debounce, so every edit at or above that length sends its own request.
     */
    TextWatcher transporterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!s.toString().equalsIgnoreCase("")) {
                if (s.length() >= 3) {
                    // The user id and token come from the "CGMVTMS" preferences and default to
                    // empty strings when not stored.
                    String userId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USERID", "");
                    String tokenId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("TOKENID", "");

                    TransporterFetcher fetcher = new TransporterFetcher(getActivity(), TransporterFetcher.Direction.FROM);
                    fetcher.fetchTransporters(s.toString(), userId, tokenId, transporterSearchListener);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles every response from ProgressApiRequester. Only the "GetTripsFilter" response is
     * parsed, and anything else that succeeds is ignored.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String apiName) {

            if (TextUtils.equals(apiName, "GetTripsFilter")) {
                try {
                    // Structural check before parsing. If it fails, a toast is shown and the
                    // current list is left untouched.
                    if (ResponseValidator.isValidResponse(response.toString())) {

                        // The old rows are dropped before parsing, and the adapter is told right
                        // away so it does not keep showing stale rows while the new ones are
                        // built.
                        if (trips.size() > 0) {
                            trips.clear();
                            filteredTrips.clear();
                        }
                        if (tripAdapter != null) tripAdapter.notifyDataSetChanged();

                        JSONObject json = new JSONObject(response.toString());
                        String responseCode = json.getString("Responsecode");
                        // The code is compared as a string. Any value other than "200" shows the
                        // empty state, even though the lists were already cleared.
                        if (responseCode.equalsIgnoreCase("200")) {
                            JSONArray tripsArray = json.getJSONArray("TripsFilterlist");

                            for (int i = 0; i < tripsArray.length(); i++) {
                                Trip mtrip = new Trip();

                                JSONObject object = tripsArray.getJSONObject(i);

                                // Each field is copied only when the key is present and not null.
                                // A missing field leaves that Trip property at its default.
                                if (object.has("tripid") && !object.isNull("tripid")) {
                                    mtrip.setTripId(object.getString("tripid"));
                                }
                                if (object.has("trip_status") && !object.isNull("trip_status")) {
                                    mtrip.setTripStatus(object.getString("trip_status"));
                                }
                                if (object.has("vehicleregno") && !object.isNull("vehicleregno")) {
                                    mtrip.setVehicleNo(object.getString("vehicleregno"));
                                }
                                if (object.has("speed") && !object.isNull("speed")) {
                                    // The unit string is appended to the raw value. For example, a
                                    // speed of "42" is stored as "42 " followed by the localized
                                    // km/hr text.
                                    mtrip.setKmhr(object.getString("speed") + " " + getString(R.string.kmhr));
                                }
                                if (object.has("Lessee") && !object.isNull("Lessee")) {
                                    mtrip.setLessee(object.getString("Lessee"));
                                }
                                if (object.has("Buyer") && !object.isNull("Buyer")) {
                                    mtrip.setBuyer(object.getString("Buyer"));
                                }
                                if (object.has("MineralType") && !object.isNull("MineralType")) {
                                    mtrip.setMineralType(object.getString("MineralType"));
                                }
                                if (object.has("Volume") && !object.isNull("Volume")) {
                                    mtrip.setVolume(object.getString("Volume"));
                                }
                                if (object.has("ContactNo") && !object.isNull("ContactNo")) {
                                    mtrip.setContactNo(object.getString("ContactNo"));
                                }
                                if (object.has("transporterName") && !object.isNull("transporterName")) {
                                    mtrip.setTransporterName(object.getString("transporterName"));
                                }
                                if (object.has("lastlocationname") && !object.isNull("lastlocationname")) {
                                    mtrip.setLastLocationName(object.getString("lastlocationname"));
                                }
                                if (object.has("received_date") && !object.isNull("received_date")) {
                                    mtrip.setReceivedDate(object.getString("received_date"));
                                }
                                if (object.has("drivername") && !object.isNull("drivername")) {
                                    mtrip.setDriverName(object.getString("drivername"));
                                }
                                if (object.has("actual_tripstarttime") && !object.isNull("actual_tripstarttime")) {
                                    mtrip.setActualTripStartTime(object.getString("actual_tripstarttime"));
                                }
                                if (object.has("sch_tripendtime") && !object.isNull("sch_tripendtime")) {
                                    mtrip.setSchTripEndTime(object.getString("sch_tripendtime"));
                                }

                                // CurrentLocation is read as a string and parsed again as a JSON
                                // object. If its lattitude or longitude key is missing, getString
                                // throws a JSONException that the outer catch prints. That stops
                                // the loop, leaving trips partly filled and the views as they
                                // were.
                                if (object.has("CurrentLocation") && !object.isNull("CurrentLocation")) {
                                    String currentLoc = object.getString("CurrentLocation").toString();
                                    JSONObject CurrentLocation = new JSONObject(currentLoc);
                                    mtrip.setLattitude(CurrentLocation.getString("lattitude").toString());
                                    mtrip.setLongitude(CurrentLocation.getString("longitude").toString());
                                }

                                if (object.has("AtrPassCode") && !object.isNull("AtrPassCode")) {
                                    mtrip.setAtrPassCode(object.getString("AtrPassCode"));
                                }

                                // Rows keep the server's order, and a row's position in trips is
                                // the index tripClickListener uses.
                                trips.add(mtrip);
                            }

                            // A new adapter and layout manager are created on each successful
                            // response, so the list scroll position starts again from the top.
                            if (trips.size() > 0) {
                                Log.e("TAG", "arrayTripList count: " + trips.size());

                                refreshLayout.setVisibility(View.VISIBLE);
                                noTripsText.setVisibility(View.GONE);
                                tripAdapter = new TripListAdapter(trips, tripClickListener);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

                                tripsRecycler.setLayoutManager(linearLayoutManager);
                                tripsRecycler.setItemAnimator(new DefaultItemAnimator());
                                tripsRecycler.setAdapter(tripAdapter);

                                // Clearing the search shows filteredTrips again, hides the clear
                                // button, empties the box and closes the keyboard. Emptying the
                                // box also queues a filter run with empty text.
                                clearButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tripAdapter.setTrips(filteredTrips);
                                        clearButton.setVisibility(View.GONE);
                                        searchInput.setText("");
                                        hideKeyboard(searchInput);
                                    }
                                });

                                // Each successful response with rows adds another TextWatcher to
                                // the same search box.
                                searchInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        if (pendingFilterTask != null) {
                                            uiHandler.removeCallbacks(pendingFilterTask);
                                        }

                                        pendingFilterTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                filterTrips(s.toString().trim());
                                            }
                                        };

                                        // For example, typing four characters within 500 ms of
                                        // each other leaves one queued task, which filters on the
                                        // full text 500 ms after the last key.
                                        uiHandler.postDelayed(pendingFilterTask, 500L);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                            } else {
                                // A valid response with code "200" but an empty array shows the
                                // same empty state as a non-200 code.
                                refreshLayout.setVisibility(View.GONE);
                                noTripsText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            noTripsText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getActivity(), "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String error, String apiName) {
            // Handle failure
            Toast.makeText(getActivity(), "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Filters on the client side only, with no server request. The search text is matched against
     * the vehicle number of each trip in filteredTrips, and the adapter is given the result.
     */
    private void filterTrips(String charSequence) {
        Log.e("TAG", "filter: " + filteredTrips.size() + "<<" + trips.size());

        // The first search copies trips into filteredTrips. After that, every search runs over
        // that copy, so narrowing and then widening the text still sees all rows.
        if (filteredTrips.isEmpty()) {
            filteredTrips.addAll(trips);
        }

        String filterPattern = charSequence;

        // Empty text restores the full copy, hides the clear button and closes the keyboard.
        if (filterPattern.isEmpty()) {

            tripAdapter.setTrips(filteredTrips);
            clearButton.setVisibility(View.GONE);
            hideKeyboard(searchInput);
        } else {
            ArrayList<Trip> filterList = new ArrayList<Trip>();

            for (Trip query : filteredTrips) {
                String queryStr = query.getVehicleNo();
                // The match is a case-insensitive substring test on the trimmed vehicle number.
                // For example, "ab1" matches a trip whose number is "XAB123".
                if (queryStr.trim().toLowerCase().contains(filterPattern.toLowerCase().trim())) {
                    filterList.add(query);
                }
            }

            tripAdapter.setTrips(filterList);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the details screen for a tapped row, passing the Trip from trips at the tapped
     * position as the "details" extra.
     */
    TripListAdapter.OnItemClickListener tripClickListener = new TripListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent details = new Intent(getActivity(), RunningTripActivity.class);

            details.putExtra("details", trips.get(position));
            startActivity(details);
        }
    };

    /**
     * Shows four checkboxes for trip status, pre-ticked from the current tripStatus. Submitting
     * stores the ticked codes as a comma-separated list and refetches.
     */
    public void showTripStatusDialog() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tripstatus_popup);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(params);

        CustomAutoCompleteTextview vehicleNoInput = dialog.findViewById(R.id.autoVehicleNo);

        TextView saveButton = dialog.findViewById(R.id.btn_submit);
        // These checkboxes are fields because getTripStatusSelection reads them when submit is
        // pressed.
        runningCheck = dialog.findViewById(R.id.checkBox_Running);
        idleCheck = dialog.findViewById(R.id.checkBox_Idle);
        closedCheck = dialog.findViewById(R.id.checkBox_Closed);
        breakDownCheck = dialog.findViewById(R.id.checkBox_BreakDown);

        try {
            // For example, a tripStatus of "1,3" splits into ["1","3"], which ticks Running and
            // BreakDown and clears Idle and Closed. When tripStatus is empty, every box keeps its
            // layout default.
            if (!tripStatus.isEmpty() && tripStatus != null) {

                List<String> tripStatusStr = Arrays.asList(tripStatus.split(","));

                //Running (1) , Idle trip (0) , closed(2) BreakDown(3)
                if (tripStatusStr.contains("0")) {
                    idleCheck.setChecked(true);
                } else {
                    idleCheck.setChecked(false);
                }

                if (tripStatusStr.contains("1")) {
                    runningCheck.setChecked(true);
                } else {
                    runningCheck.setChecked(false);
                }

                if (tripStatusStr.contains("2")) {
                    closedCheck.setChecked(true);
                } else {
                    closedCheck.setChecked(false);
                }

                if (tripStatusStr.contains("3")) {
                    breakDownCheck.setChecked(true);
                } else {
                    breakDownCheck.setChecked(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The codes are built from the boxes ticked at the moment submit is pressed.
                String statusIds = getTripStatusSelection();

                // With nothing ticked, a toast is shown and the previous tripStatus is kept. The
                // dialog is dismissed in both branches.
                if (statusIds.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please select trip status.", Toast.LENGTH_SHORT).show();
                } else {
                    tripStatus = statusIds.toString();

                    tripsListener.onFilterChanged(transporterName, vehicleNo, tripStatus, dateFilter);

                    fetchTrips(transporterName, vehicleNo, tripStatus, dateFilter);
                }

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Same flow as the transporter dialog, but for vehicle numbers. The current filter value is
     * placed back in the input, and a suggestion must be tapped before submit is accepted.
     */
    public void showVehicleDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicleno_popup);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(params);

        vehicleInput = dialog.findViewById(R.id.autoVehicleNo);
        // As with the transporter dialog, vehicleInput is replaced by each new dialog's input, so
        // vehicleSearchListener fills the latest one.
        vehicleInput.addTextChangedListener(vehicleWatcher);

        if (!vehicleNo.isEmpty()) {
            // Setting the saved number fires vehicleWatcher. If it has 3 or more characters, a
            // suggestion request is scheduled one second later.
            vehicleInput.setText(vehicleNo);
        }


        TextView saveButton = dialog.findViewById(R.id.btn_submit);

        saveButton.setOnClickListener(v -> {

            if (vehicleInput.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "" + getString(R.string.plsentervehno), Toast.LENGTH_SHORT).show();
            } else {
                // selectedVehicle is set only from a tapped suggestion. The filter takes that
                // entry's vehicle number, not the raw text.
                if (selectedVehicle != null) {
                    vehicleNo = selectedVehicle.getVehicleNo();

                    tripsListener.onFilterChanged(transporterName, vehicleNo, tripStatus, dateFilter);

                    fetchTrips(transporterName, vehicleNo, tripStatus, dateFilter);

                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "" + getString(R.string.plsentervalidvehno), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the status codes in a fixed order, Running, Idle, Closed, BreakDown, whatever order
     * the boxes were ticked in. The trailing comma is then removed. For example, Idle plus Closed
     * gives "0,2," and then "0,2". It returns "" when nothing is ticked, or when the checkbox
     * fields are not yet set and the exception is caught.
     */
    public String getTripStatusSelection() {
        String returnString = "";

        try {
            StringBuilder sb = new StringBuilder();

            //Running (1) , Idle trip (0) , closed(2) BreakDown(3)

            if (runningCheck.isChecked()) {
                sb.append("1").append(",");
            }
            if (idleCheck.isChecked()) {
                sb.append("0").append(",");
            }
            if (closedCheck.isChecked()) {
                sb.append("2").append(",");
            }
            if (breakDownCheck.isChecked()) {
                sb.append("3").append(",");
            }

            returnString = sb.toString();

            if (returnString.endsWith(",")) {
                returnString = returnString.substring(0, returnString.length() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnString;

    }

    /**
     * Vehicle suggestions are debounced: work is done in afterTextChanged, and each edit of 3 or
     * more characters cancels the pending request and schedules a new one for one second later.
     */
    TextWatcher vehicleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {

            if (!s.toString().equalsIgnoreCase("")) {
                if (s.length() >= 3) {
                    if (searchTask != null) {
                        searchHandler.removeCallbacks(searchTask);
                    }
                    searchTask = new Runnable() {
                        @Override
                        public void run() {
                            String userId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USERID", "");
                            String tokenId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("TOKENID", "");

                            VehicleNoLoader fetcher = new VehicleNoLoader(getActivity(), VehicleNoLoader.Direction.FROM);
                            // The search text is lower-cased, trimmed and stripped of spaces
                            // before it is sent. For example, "Ab 12 C" is sent as "ab12c".
                            fetcher.fetchVehicleNumbers(s.toString().toLowerCase().trim().replaceAll(" ", ""), userId, tokenId, vehicleSearchListener);
                        }
                    };
                    // Schedule the search task after a small delay to debounce the search
                    searchHandler.postDelayed(searchTask, 1000L);
                }
            }
        }
    };

    /**
     * Fills the vehicle input with the returned entries. Tapping one records it as selectedVehicle
     * and writes its number into the box.
     */
    VehicleNoLoader.LoadListener vehicleSearchListener = new VehicleNoLoader.LoadListener() {
        @Override
        public void onSuccess(final ArrayList<VehicleEntry> items, VehicleNoLoader.Direction direction) {

            ResponseValidator.log("stationInfos==> " + items.size());

            vehicleAdapter = new CityListAdapter2(getActivity(), R.layout.city_list_item, items);

            if (direction == VehicleNoLoader.Direction.FROM) {
                vehicleInput.setAdapter(vehicleAdapter);
                // A threshold of 1 makes the dropdown show from the first character, since the
                // 3-character minimum is already applied before a request is made.
                vehicleInput.setThreshold(1);

                vehicleInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedVehicle = items.get(position);
                        // Writing the chosen number back into the box fires vehicleWatcher again,
                        // which schedules one more suggestion request for that text.
                        vehicleInput.setText(items.get(position).getVehicleNo());
                        ResponseValidator.hideKeyboard(getActivity(), vehicleInput);
                    }
                });
            }
        }

        @Override
        public void onEmpty() {

        }
    };

    /**
     * Fills the transporter input with the returned selections. Tapping one records it as
     * selectedTransporter, writes its value into the box and hides the keyboard.
     */
    TransporterFetcher.TransporterCallback transporterSearchListener = new TransporterFetcher.TransporterCallback() {
        @Override
        public void onSuccess(final ArrayList<Selection> items, TransporterFetcher.Direction direction) {

            ResponseValidator.log("stationInfos==> " + items.size());

            transporterAdapter = new CityListAdapter(getActivity(), R.layout.city_list_item, items);

            if (direction == TransporterFetcher.Direction.FROM) {
                transporterInput.setAdapter(transporterAdapter);
                transporterInput.setThreshold(1);
                transporterInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        selectedTransporter = items.get(position);
                        // Setting the text here fires transporterWatcher again, so a chosen value
                        // of 3 or more characters sends one more suggestion request.
                        transporterInput.setText(items.get(position).getValue());

                        ResponseValidator.hideKeyboard(getActivity(), transporterInput);
                    }
                });
            }
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Posts all four filter values plus the stored token to the trips endpoint. Each value goes as
     * given, with an empty string for a field that has no filter.
     */
    public void fetchTrips(String Transportername, String Vehicleno, String Tripstatus, String dateFilter) {
        String userId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USERID", "");
        String tokenId = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("TOKENID", "");

        String url = "https://api.example/Mobile_API_Beta/API/Values/GetTripsFilter";

        Map<String, String> params = new HashMap<>();

        params.put("Transportername", Transportername);
        params.put("Vehicleno", Vehicleno);
        params.put("Tripstatus", Tripstatus);
        params.put("Date", dateFilter);
        params.put("TokenId", tokenId);

        ProgressApiRequester requester = new ProgressApiRequester(getActivity());
        // The name "GetTripsFilter" travels with the request and back into apiCallback, which
        // parses only responses carrying that name.
        requester.sendRequest(params, url, "GetTripsFilter", Request.Method.POST, apiCallback);
    }

    /**
     * requireActivity throws if the fragment is no longer attached, so this should only run while
     * the fragment has its activity.
     */
    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Any debounced search or suggestion task still queued is removed, so none runs against views
     * after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel pending debounced tasks
        if (pendingFilterTask != null) {
            uiHandler.removeCallbacks(pendingFilterTask);
        }
        if (searchTask != null) {
            searchHandler.removeCallbacks(searchTask);
        }
    }

    /**
     * Clears the filters and tells the host before dropping the listener. Once it is null, the
     * host gets no further filter updates from this fragment.
     */
    @Override
    public void onDetach() {
        // Clear references to resources or listeners
        transporterName = "";
        vehicleNo = "";
        tripStatus = "";
        dateFilter = "";
        tripsListener.onFilterChanged("", "", "", "");
        tripsListener = null;

        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentHost) {
            FragmentHost host = (FragmentHost) context;
        }

        // tripsListener is set only when the host implements TripFilterListener. The filter paths
        // call it without a null check, so every host of this fragment must implement it.
        if (context instanceof TripFilterListener) {
            tripsListener = (TripFilterListener) context;
        }
    }

    /**
     * Called with all four current filter values after each change, and with four empty strings on
     * create, clear and detach.
     */
    public interface TripFilterListener {
        void onFilterChanged(String transporterName, String vehicleNumber, String tripStatus, String selectedDate);
    }

    /**
     * Declares no methods. onAttach checks the host against it but does nothing more with it.
     */
    public interface FragmentHost {
    }
}
