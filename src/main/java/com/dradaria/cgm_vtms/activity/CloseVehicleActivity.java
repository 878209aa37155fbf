/*
 * Lists closed trips fetched from the GetClosedTripsList endpoint and lets the user narrow them by
 * district or by vehicle number. onCreate sends an unfiltered request. The settings popup opens
 * one of two dialogs whose autocomplete fields look up suggestions as the user types; a submit
 * only goes through when the typed text matches a picked suggestion, and it then calls
 * loadClosedTrips with that single filter. Every request shares closedTripsCallback, which parses
 * the JSON into the shared vehicles list and rebuilds the RecyclerView adapter over it. Tapping a
 * row hands that list entry to ClosedVehicleDetails.
 */
package com.dradaria.cgm_vtms.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.adapter.CityListAdapter2;
import com.dradaria.cgm_vtms.adapter.CityNameAdapter;
import com.dradaria.cgm_vtms.adapter.ClosedVehicleAdapter;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.network.DistrictFetcher;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.network.VehicleNoLoader;
import com.dradaria.cgm_vtms.network.model.LabelItem;
import com.dradaria.cgm_vtms.network.model.VehicleEntry;
import com.dradaria.cgm_vtms.network.model.VehicleList;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.widget.CustomAutoCompleteTextviewDistrict;
import com.dradaria.cgm_vtms.widget.CustomAutoCompleteTextviewVehicleNo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloseVehicleActivity extends AppCompatActivity {

    ImageView backButton, settingButton;
    RecyclerView vehicleList;
    FloatingActionButton addRegButton;
    /**
     * The one list shared by the adapter and the row click handler. It is cleared in place before
     * each filtered request and refilled by the callback, so an adapter position indexes it
     * directly.
     */
    ArrayList<VehicleList> vehicles;
    ClosedVehicleAdapter adapter;
    String selectedVehicleNo = "", selectedDistrictName = "";
    TextView noVehicleText;
    private CityListAdapter2 vehicleNoAdapter;
    /**
     * Reassigned each time the vehicle dialog opens. The watcher and suggestion listener reach it
     * through this field, so they act on the input of the latest dialog.
     */
    CustomAutoCompleteTextviewVehicleNo vehicleNoInput;
    /**
     * The last suggestion picked from the vehicle dropdown. Nothing resets it when a dialog is
     * reopened, so an earlier pick still counts if its number is typed again.
     */
    private VehicleEntry selectedVehicleSuggestion;

    private CityNameAdapter districtAdapter;
    /**
     * Reassigned each time the district dialog opens, in the same way as vehicleNoInput.
     */
    CustomAutoCompleteTextviewDistrict districtInput;
    /**
     * The last district picked from the dropdown. Like selectedVehicleSuggestion, it carries over
     * between dialogs.
     */
    private LabelItem selectedDistrictSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closevehicle);
        backButton = findViewById(R.id.img_back);
        settingButton = findViewById(R.id.img_setting);
        vehicleList = findViewById(R.id.recycler_view_vehicle_list);
        addRegButton = findViewById(R.id.fab_add_reg);
        noVehicleText = findViewById(R.id.txtNoVehicleAvailable);
        vehicles = new ArrayList<>();

        // Starts in the empty state; only a callback that parses at least one vehicle swaps the
        // list in.
        vehicleList.setVisibility(View.GONE);
        noVehicleText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("USERID", "");
        // The token is read from the "CGMVTMS" preferences, with an empty string when none is
        // stored.
        String TokenId = PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("TOKENID", "");


        // Both filters are sent blank, so this first request carries no vehicle or district
        // restriction.
        Map<String, String> params = new HashMap<>();
        params.put("VehicleNo", "");
        params.put("District", "");
        params.put("TokenId", TokenId);
        ProgressApiRequester vehicleListProgress = new ProgressApiRequester(CloseVehicleActivity.this);
        // The "GetClosedTripsList" tag is passed back as requestType, and closedTripsCallback
        // ignores any response without it.
        vehicleListProgress.sendRequest(params, "https://service.example/Mobile_API_Beta/API/Values/GetClosedTripsList", "GetClosedTripsList", Request.Method.POST, closedTripsCallback);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(CloseVehicleActivity.this, v);

                // Force the popup menu to show its item icons
                try {
                    // Scans the fields declared on the popup's runtime class for the one named by
                    // popupFieldName, reads the helper object it holds and calls its
                    // forceShowIconMethod with true. Any exception on the way is printed and the
                    // popup is shown without icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if (popupFieldName.equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                    .getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(forceShowIconMethod, boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The district item opens the district dialog and the vehicle number item
                        // opens the vehicle dialog. Returning false for other IDs leaves the click
                        // unhandled.
                        switch (item.getItemId()) {
                            case R.id.item_district:
                                showDistrictDialog();
                                return true;
                            case R.id.item_vehicle_no:
                                showVehicleNoDialog();
                                return true;
                            default:
                                return false;
                        }

                    }
                });
                popup.inflate(R.menu.popup_menu_one);
                popup.show();
            }
        });

    }

    /**
     * Builds a fresh dialog on every call. Its autocomplete field drives district lookups, and its
     * submit button turns a confirmed district into a filtered reload.
     */
    public void showDistrictDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.districtname_popup);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the activity behind the dialog to 70 percent. The plain assignment on the next line
        // replaces the window's flags with only the dim flag.
        lp.dimAmount = 0.7f;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        dialog.getWindow().setAttributes(lp);

        districtInput = dialog.findViewById(R.id.autoDistrictName);
        // Every edit of this field goes through districtWatcher, which fills the dropdown with
        // suggestions.
        districtInput.addTextChangedListener(districtWatcher);

        TextView btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three outcomes: empty text shows the please-enter message; text equal,
                // case-sensitively, to the picked suggestion's label is accepted; anything else is
                // rejected as invalid. For example, picking "Raipur" and then deleting the last
                // letter leaves "Raipu", which no longer matches and gets the invalid-name toast.
                if (districtInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(CloseVehicleActivity.this, "" + getString(R.string.plsdistname), Toast.LENGTH_SHORT).show();
                } else if (selectedDistrictSuggestion != null && selectedDistrictSuggestion.getLabel().equals(districtInput.getText().toString())) {
                    selectedDistrictName = selectedDistrictSuggestion.getLabel();
                    // The vehicle filter is sent blank, so only the district narrows this request.
                    loadClosedTrips("", selectedDistrictName);

                    dialog.dismiss();
                } else {
                    Toast.makeText(CloseVehicleActivity.this, "" + getString(R.string.plsdistvalidname), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Mirrors showDistrictDialog, but for vehicle numbers: it uses vehicleNoWatcher for
     * suggestions and reloads with only the vehicle filter.
     */
    public void showVehicleNoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicleno_popup);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.7f;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        dialog.getWindow().setAttributes(lp);

        vehicleNoInput = dialog.findViewById(R.id.autoVehicleNo);
        vehicleNoInput.addTextChangedListener(vehicleNoWatcher);

        TextView btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input, input matching the picked suggestion's number exactly, and any
                // other input get the same three outcomes as the district submit.
                if (vehicleNoInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(CloseVehicleActivity.this, "" + getString(R.string.plsentervehno), Toast.LENGTH_SHORT).show();
                } else if (selectedVehicleSuggestion != null && selectedVehicleSuggestion.getVehicleNo().equals(vehicleNoInput.getText().toString())) {
                    selectedVehicleNo = selectedVehicleSuggestion.getVehicleNo();
                    loadClosedTrips(selectedVehicleNo, "");
                    dialog.dismiss();
                } else {
                    Toast.makeText(CloseVehicleActivity.this, "" + getString(R.string.plsentervalidvehno), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Handles the initial request and every filtered request. It appends parsed rows to vehicles
     * and does not clear the list itself; loadClosedTrips does that before sending.
     */
    ProgressApiRequester.ResponseCallback closedTripsCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String requestType) {
            // Responses carrying any other request tag are ignored.
            if (TextUtils.equals(requestType, "GetClosedTripsList")) {
                try {
                    // The response text must pass ResponseValidator before JSON parsing; otherwise
                    // only the invalid-response toast is shown.
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        String sReponsecode = jsonObj.getString("Responsecode");
                        // Only a Responsecode of "200" leads to the Vehiclelist array being read.
                        // Any other code shows the empty state.
                        if (sReponsecode.equalsIgnoreCase("200")) {
                            JSONArray jsonresponse = jsonObj.getJSONArray("Vehiclelist");
                            for (int index = 0; index < jsonresponse.length(); index++) {
                                VehicleList vehicle = new VehicleList();
                                JSONObject responsedata = jsonresponse.getJSONObject(index);
                                // Each field is copied only when its key is present and not JSON
                                // null, so an absent field keeps whatever VehicleList holds by
                                // default.
                                if (responsedata.has("VehicleID") && !responsedata.isNull("VehicleID"))
                                    vehicle.setVehicleId(responsedata.getString("VehicleID"));
                                if (responsedata.has("VehicleNo") && !responsedata.isNull("VehicleNo"))
                                    vehicle.setVehicleNo(responsedata.getString("VehicleNo"));
                                if (responsedata.has("VehicleModel") && !responsedata.isNull("VehicleModel"))
                                    vehicle.setModelNo(responsedata.getString("VehicleModel"));
                                if (responsedata.has("Type") && !responsedata.isNull("Type"))
                                    vehicle.setTrackType(responsedata.getString("Type"));
                                if (responsedata.has("District") && !responsedata.isNull("District"))
                                    vehicle.setDistrict(responsedata.getString("District"));
                                if (responsedata.has("Servicetype") && !responsedata.isNull("Servicetype"))
                                    vehicle.setServiceType(responsedata.getString("Servicetype"));
                                if (responsedata.has("VehicleCapacity") && !responsedata.isNull("VehicleCapacity"))
                                    vehicle.setVehicleCapacity(responsedata.getString("VehicleCapacity"));
                                // CurrentLocation holds a string that is itself a JSON object with
                                // "lattitude" and "longitude" keys. If either key is missing,
                                // getString throws a JSONException that ends the whole loop,
                                // leaving the rows already added in vehicles.
                                if (responsedata.has("CurrentLocation") && !responsedata.isNull("CurrentLocation")) {
                                    String sloc = responsedata.getString("CurrentLocation").toString();
                                    JSONObject objLoc = new JSONObject(sloc);
                                    vehicle.setLatitude(objLoc.getString("lattitude").toString());
                                    vehicle.setLongitude(objLoc.getString("longitude").toString());
                                }
                                if (responsedata.has("CurrentSpeed") && !responsedata.isNull("CurrentSpeed"))
                                    vehicle.setCurrentSpeed(responsedata.getString("CurrentSpeed"));
                                if (responsedata.has("LesseeName") && !responsedata.isNull("LesseeName"))
                                    vehicle.setLesseeName(responsedata.getString("LesseeName"));
                                if (responsedata.has("StockiestName") && !responsedata.isNull("StockiestName"))
                                    vehicle.setStockiestName(responsedata.getString("StockiestName"));
                                if (responsedata.has("TransporterName") && !responsedata.isNull("TransporterName"))
                                    vehicle.setTransporterName(responsedata.getString("TransporterName"));
                                if (responsedata.has("TransporterContact") && !responsedata.isNull("TransporterContact"))
                                    vehicle.setTransporterContact(responsedata.getString("TransporterContact"));
                                if (responsedata.has("MineralName") && !responsedata.isNull("MineralName"))
                                    vehicle.setMineralName(responsedata.getString("MineralName"));
                                if (responsedata.has("MineralType") && !responsedata.isNull("MineralType"))
                                    vehicle.setMineralType(responsedata.getString("MineralType"));
                                if (responsedata.has("ATRNo") && !responsedata.isNull("ATRNo"))
                                    vehicle.setATRNo(responsedata.getString("ATRNo"));
                                if (responsedata.has("ATRDate") && !responsedata.isNull("ATRDate"))
                                    vehicle.setATRDate(responsedata.getString("ATRDate"));
                                if (responsedata.has("VehicleActualLoad") && !responsedata.isNull("VehicleActualLoad"))
                                    vehicle.setVehicleActualLoad(responsedata.getString("VehicleActualLoad"));
                                if (responsedata.has("Reason") && !responsedata.isNull("Reason"))
                                    vehicle.setReason(responsedata.getString("Reason"));
                                vehicles.add(vehicle);
                            }

                            // A new adapter, layout manager and animator are set on every
                            // successful parse, each built over the same vehicles list.
                            if (vehicles.size() > 0) {
                                vehicleList.setVisibility(View.VISIBLE);
                                noVehicleText.setVisibility(View.GONE);
                                adapter = new ClosedVehicleAdapter(vehicles, closedVehicleClickListener);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CloseVehicleActivity.this);
                                vehicleList.setLayoutManager(mLayoutManager);
                                vehicleList.setItemAnimator(new DefaultItemAnimator());
                                vehicleList.setAdapter(adapter);
                            } else {
                                vehicleList.setVisibility(View.GONE);
                                noVehicleText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-200 code hides the list even if earlier rows were cleared just
                            // before.
                            vehicleList.setVisibility(View.GONE);
                            noVehicleText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(CloseVehicleActivity.this, ""+getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; visibility is not touched, so the screen
                    // keeps whatever state it was in before the response.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(String result, String requestType) {
            // Shows a toast only. After a filtered request the cleared list stays as it is, with
            // its visibility unchanged.
            Toast.makeText(CloseVehicleActivity.this, ""+getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The districtNo parameter carries the district name chosen in the dialog, sent as the
     * District parameter. Callers pass an empty string for the filter they do not use.
     */
    public void loadClosedTrips(String vehicleNo, String districtNo) {
        // Clearing first matters because the callback only appends. Without it, a filtered result
        // would be added after the previous rows. The notify empties the visible list while the
        // request runs.
        if (vehicles.size() > 0) vehicles.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("USERID", "");
        String TokenId = PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("TOKENID", "");

        Map<String, String> params = new HashMap<>();
        params.put("VehicleNo", vehicleNo);
        params.put("District", districtNo);
        params.put("TokenId", TokenId);
        ProgressApiRequester vehicleListProgress = new ProgressApiRequester(CloseVehicleActivity.this);
        vehicleListProgress.sendRequest(params, "https://service.example/Mobile_API_Beta/API/Values/GetClosedTripsList", "GetClosedTripsList", Request.Method.POST, closedTripsCallback);
    }

    /**
     * The position comes from the adapter built over vehicles, so it indexes that same list; the
     * entry is passed whole as the "details" extra.
     */
    ClosedVehicleAdapter.ItemClickListener closedVehicleClickListener = new ClosedVehicleAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(CloseVehicleActivity.this, ClosedVehicleDetails.class);
            intent.putExtra("details", vehicles.get(position));
            startActivity(intent);
        }
    };

    /**
     * These names are read by the popup reflection in onCreate. Being static, they are set before
     * any click can use them.
     */
    private static String popupFieldName = "mPopup", forceShowIconMethod = "setForceShowIcon";

    TextWatcher vehicleNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-empty change starts a new lookup. That includes the setText done when a
            // suggestion is picked, since setText also fires the watcher.
            if (!s.toString().equalsIgnoreCase("")) {
                String UserId = PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("USERID", "");
                String TokenId = PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("TOKENID", "");

                // The FROM direction is the one vehicleNoSearchListener checks before attaching
                // the suggestions to vehicleNoInput.
                VehicleNoLoader vehicleNoLoader = new VehicleNoLoader(CloseVehicleActivity.this, VehicleNoLoader.Direction.FROM);
                vehicleNoLoader.fetchVehicleNumbers(s.toString(), UserId, TokenId, vehicleNoSearchListener);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    VehicleNoLoader.LoadListener vehicleNoSearchListener = new VehicleNoLoader.LoadListener() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onSuccess(final ArrayList<VehicleEntry> stationInfos, VehicleNoLoader.Direction direction) {
            ResponseValidator.log("stationInfos==> " + stationInfos.size());
            // A new adapter is built from each response and replaces the one from the previous
            // keystroke.
            vehicleNoAdapter = new CityListAdapter2(CloseVehicleActivity.this, R.layout.city_list_item, stationInfos);

            if (direction == VehicleNoLoader.Direction.FROM) {
                vehicleNoInput.setAdapter(vehicleNoAdapter);
                // With a threshold of 1, the dropdown can open after a single typed character.
                vehicleNoInput.setThreshold(1);

                vehicleNoInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Storing the pick is what lets the submit button accept the text. Setting
                        // the text to the same vehicle number makes the two equal.
                        selectedVehicleSuggestion = stationInfos.get(position);
                        vehicleNoInput.setText(stationInfos.get(position).getVehicleNo());
                        ResponseValidator.hideKeyboard(CloseVehicleActivity.this, vehicleNoInput);
                    }
                });
            }
        }
    };

    TextWatcher districtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equalsIgnoreCase("")) {
                // District lookups send only the user ID, unlike vehicle lookups, which also send
                // the token.
                String UserId = PrefsHelper.getInstance(CloseVehicleActivity.this, "CGMVTMS").getString("USERID", "");

                DistrictFetcher districtFetcher = new DistrictFetcher(CloseVehicleActivity.this, DistrictFetcher.Direction.FROM);
                districtFetcher.fetchDistricts(s.toString(), UserId, districtSearchListener);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    DistrictFetcher.DistrictCallback districtSearchListener = new DistrictFetcher.DistrictCallback() {
        @Override
        public void onSuccess(final ArrayList<LabelItem> stationInfos, DistrictFetcher.Direction direction) {
            ResponseValidator.log("stationInfos==> " + stationInfos.size());
            // Replaces the previous district adapter. The FROM check below matches the direction
            // districtWatcher requests.
            districtAdapter = new CityNameAdapter(CloseVehicleActivity.this, R.layout.city_list_item, stationInfos);

            if (direction == DistrictFetcher.Direction.FROM) {
                districtInput.setAdapter(districtAdapter);
                districtInput.setThreshold(1);

                districtInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picked item and the text set on the next line share one label, which
                        // is exactly what the district submit compares.
                        selectedDistrictSuggestion = stationInfos.get(position);
                        districtInput.setText(stationInfos.get(position).getLabel());
                        ResponseValidator.hideKeyboard(CloseVehicleActivity.this, districtInput);
                    }
                });
            }
        }

        // Does nothing, so after a failed lookup the previous suggestions and the earlier pick
        // stay in place.
        @Override
        public void onFailure() {
        }
    };
}
