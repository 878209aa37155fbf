/*
 * Lists running trips fetched from the trips endpoint and lets the user narrow the list by
 * district or by vehicle number. onCreate sends an unfiltered request, and apiCallback parses each
 * Vehiclelist entry of the reply into a VehicleList, appends it to the shared vehicles list and
 * binds that list to the RecyclerView. The settings popup opens one dialog per filter. Typing in a
 * dialog's auto-complete field starts a lookup whose results become its suggestions. Submit
 * accepts only text that matches a picked suggestion, then calls fetchRunningTrips with that
 * filter set and the other left empty. Tapping a row sends the matching VehicleList to
 * RunningVehicleDetails.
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
import com.dradaria.cgm_vtms.adapter.RunningVehicleAdapter;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.network.DistrictFetcher;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.network.VehicleNoLoader;
import com.dradaria.cgm_vtms.network.model.LabelItem;
import com.dradaria.cgm_vtms.network.model.VehicleEntry;
import com.dradaria.cgm_vtms.network.model.VehicleList;
import com.dradaria.cgm_vtms.util.PrefsHelper;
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

public class RunningVehicleActivity extends AppCompatActivity {
    ImageView backButton, settingsButton;
    FloatingActionButton addButton;
    /**
     * Last filter values accepted by the dialogs; each is assigned just before fetchRunningTrips
     * is called with it.
     */
    String vehicleNo = "", district = "";
    RecyclerView recyclerView;
    TextView noVehicleText;
    /**
     * Shared by three parts of the screen: apiCallback appends parsed rows, fetchRunningTrips
     * empties it before a new request, and itemClickListener reads it by row position. Adapter
     * positions therefore have to line up with indices in this list.
     */
    ArrayList<VehicleList> vehicles;
    RunningVehicleAdapter vehicleAdapter;
    /**
     * Name of the private PopupMenu field, and of the method on the object that field holds, which
     * the settings button reaches by reflection to make menu icons visible.
     */
    private static String POPUP_FIELD_NAME = "mPopup";
    private static String FORCE_SHOW_ICON_METHOD = "setForceShowIcon";

    /**
     * Suggestion adapter for the vehicle dialog, rebuilt from scratch on every lookup result.
     */
    private CityListAdapter2 stationAdapter;
    CustomAutoCompleteTextviewVehicleNo vehicleNoInput;
    /**
     * Suggestion last picked in the vehicle dialog; submit accepts the typed text only when it
     * equals this entry's vehicle number.
     */
    private VehicleEntry selectedVehicle;

    private CityNameAdapter districtAdapter;
    CustomAutoCompleteTextviewDistrict districtInput;
    /**
     * Suggestion last picked in the district dialog; submit accepts the typed text only when it
     * equals this entry's label.
     */
    private LabelItem selectedDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runningvehicle);

        backButton = findViewById(R.id.img_back);
        settingsButton = findViewById(R.id.img_setting);
        recyclerView = findViewById(R.id.recycler_view_vehicle_list);
        addButton = findViewById(R.id.fab_add_reg);
        noVehicleText = findViewById(R.id.txtNoVehicleAvailable);

        vehicles = new ArrayList<VehicleList>();

        // The screen starts in the empty state and switches to the list only when a reply brings
        // at least one row.
        recyclerView.setVisibility(View.GONE);
        noVehicleText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The session token stored under CGMVTMS is sent with every trips request.
        PrefsHelper preferences = PrefsHelper.getInstance(RunningVehicleActivity.this, "CGMVTMS");
        preferences.getString("USERID", "");
        String tokenId = preferences.getString("TOKENID", "");
        Map<String, String> map = new HashMap<>();
        // Empty VehicleNo and District ask for the unfiltered list; fetchRunningTrips sends the
        // same three keys with one filter filled in.
        map.put("VehicleNo", "");
        map.put("District", "");
        map.put("TokenId", tokenId);

        ProgressApiRequester requester = new ProgressApiRequester(RunningVehicleActivity.this);
        // The apiId tag GetRunningTripsList is how apiCallback recognises this reply, so it must
        // stay equal to the string checked in onSuccess.
        requester.sendRequest(map, "https://api.example/Mobile_API_Beta/API/Values/GetRunningTripsList", "GetRunningTripsList", Request.Method.POST, apiCallback);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(RunningVehicleActivity.this, view);
                // Force the popup menu to show item icons
                try {
                    // Scans the popup's declared fields for the one named by POPUP_FIELD_NAME,
                    // reads the helper object it holds and calls FORCE_SHOW_ICON_METHOD on it with
                    // true. If any of these steps fails, the exception is printed and the menu is
                    // still inflated and shown.
                    Field[] fields = popupMenu.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if (POPUP_FIELD_NAME.equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popupMenu);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(FORCE_SHOW_ICON_METHOD, boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each handled item opens its filter dialog and returns true to consume
                        // the click; any other id returns false.
                        switch (item.getItemId()) {
                            case R.id.item_district:
                                showDistrictPopup();
                                return true;

                            case R.id.item_vehicle_no:
                                showVehiclePopup();
                                return true;
                        }
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_menu_one);
                popupMenu.show();

            }
        });

    }

    /**
     * Handles the reply to the initial load and to every filtered reload, since all of them are
     * sent with this callback.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String result, String apiId) {
            // Replies tagged with any other apiId fall through without effect.
            if (TextUtils.equals(apiId, "GetRunningTripsList")) {
                try {
                    if (ResponseValidator.isValidResponse(result.toString())) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        String status = jsonObject.getString("Responsecode");
                        // Any Responsecode other than 200 shows the empty-state text instead of
                        // the list.
                        if (status.equalsIgnoreCase("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Vehiclelist");
                            // Each field is copied only when its key is present and not JSON null,
                            // so a missing key leaves that VehicleList field unset.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VehicleList vehicle = new VehicleList();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if (obj.has("VehicleID") && !obj.isNull("VehicleID")) {
                                    vehicle.setVehicleId(obj.getString("VehicleID"));
                                }
                                if (obj.has("VehicleNo") && !obj.isNull("VehicleNo")) {
                                    vehicle.setVehicleNo(obj.getString("VehicleNo"));
                                }
                                if (obj.has("VehicleModel") && !obj.isNull("VehicleModel")) {
                                    vehicle.setModelNo(obj.getString("VehicleModel"));
                                }
                                if (obj.has("Type") && !obj.isNull("Type")) {
                                    vehicle.setTrackType(obj.getString("Type"));
                                }
                                if (obj.has("District") && !obj.isNull("District")) {
                                    vehicle.setDistrict(obj.getString("District"));
                                }
                                if (obj.has("Servicetype") && !obj.isNull("Servicetype")) {
                                    vehicle.setServiceType(obj.getString("Servicetype"));
                                }
                                if (obj.has("VehicleCapacity") && !obj.isNull("VehicleCapacity")) {
                                    vehicle.setVehicleCapacity(obj.getString("VehicleCapacity"));
                                }
                                if (obj.has("CurrentLocation") && !obj.isNull("CurrentLocation")) {
                                    // CurrentLocation is turned back into text and parsed again as
                                    // its own JSON object, which must contain both lattitude and
                                    // longitude. If either key is missing, the JSONException
                                    // leaves the loop early and the list is never bound.
                                    String finalResult = obj.getString("CurrentLocation").toString();
                                    JSONObject obj1 = new JSONObject(finalResult);
                                    vehicle.setLatitude(obj1.getString("lattitude").toString());
                                    vehicle.setLongitude(obj1.getString("longitude").toString());
                                }
                                if (obj.has("CurrentSpeed") && !obj.isNull("CurrentSpeed")) {
                                    vehicle.setCurrentSpeed(obj.getString("CurrentSpeed"));
                                }
                                if (obj.has("LesseeName") && !obj.isNull("LesseeName")) {
                                    vehicle.setLesseeName(obj.getString("LesseeName"));
                                }
                                if (obj.has("StockiestName") && !obj.isNull("StockiestName")) {
                                    vehicle.setStockiestName(obj.getString("StockiestName"));
                                }
                                if (obj.has("TransporterName") && !obj.isNull("TransporterName")) {
                                    vehicle.setTransporterName(obj.getString("TransporterName"));
                                }
                                if (obj.has("TransporterContact") && !obj.isNull("TransporterContact")) {
                                    vehicle.setTransporterContact(obj.getString("TransporterContact"));
                                }
                                if (obj.has("MineralName") && !obj.isNull("MineralName")) {
                                    vehicle.setMineralName(obj.getString("MineralName"));
                                }
                                if (obj.has("MineralType") && !obj.isNull("MineralType")) {
                                    vehicle.setMineralType(obj.getString("MineralType"));
                                }
                                if (obj.has("ATRNo") && !obj.isNull("ATRNo")) {
                                    vehicle.setATRNo(obj.getString("ATRNo"));
                                }
                                if (obj.has("ATRDate") && !obj.isNull("ATRDate")) {
                                    vehicle.setATRDate(obj.getString("ATRDate"));
                                }
                                // Records the origin screen; RunningVehicleDetails shows its
                                // location button only for this value.
                                vehicle.setPageName("RunningVehicleActivity");
                                // Rows are appended rather than replaced, so a reload depends on
                                // fetchRunningTrips having emptied the list first.
                                vehicles.add(vehicle);
                            }

                            if (vehicles.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                noVehicleText.setVisibility(View.GONE);
                                // A new adapter, layout manager and animator are attached on every
                                // non-empty reply, each built over the same shared list.
                                vehicleAdapter = new RunningVehicleAdapter(vehicles, itemClickListener);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(RunningVehicleActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(vehicleAdapter);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noVehicleText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noVehicleText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A reply that fails ResponseValidator's check only shows a toast; the
                        // list and views stay as they were.
                        Toast.makeText(RunningVehicleActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String result, String err_msg) {
            // Network or server failures only show a generic toast; the rows and views are left
            // unchanged.
            Toast.makeText(RunningVehicleActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    RunningVehicleAdapter.RunningVehicleListener itemClickListener = new RunningVehicleAdapter.RunningVehicleListener() {
        @Override
        public void onItemClick(int pos) {
            Intent intent = new Intent(RunningVehicleActivity.this, RunningVehicleDetails.class);
            // pos indexes the shared vehicles list directly. The row goes as a Serializable extra
            // under details, the key RunningVehicleDetails reads.
            intent.putExtra("details", vehicles.get(pos));
            startActivity(intent);
        }
    };

    /**
     * Empties the current rows and tells any bound adapter, so the screen clears before the
     * reload. It then posts the same request as onCreate with the given filters. The dialogs pass
     * one filter and an empty string for the other, so the two filters are never combined.
     */
    public void fetchRunningTrips(String vehicleno, String districtname) {
        if (vehicles.size() > 0) {
            vehicles.clear();
        }
        if (vehicleAdapter != null) vehicleAdapter.notifyDataSetChanged();
        PrefsHelper preferences = PrefsHelper.getInstance(RunningVehicleActivity.this, "CGMVTMS");
        preferences.getString("USERID", "");
        String tokenId = preferences.getString("TOKENID", "");
        Map<String, String> map = new HashMap<>();
        map.put("VehicleNo", vehicleno);
        map.put("District", districtname);
        map.put("TokenId", tokenId);

        ProgressApiRequester requester = new ProgressApiRequester(RunningVehicleActivity.this);
        requester.sendRequest(map, "https://api.example/Mobile_API_Beta/API/Values/GetRunningTripsList", "GetRunningTripsList", Request.Method.POST, apiCallback);
    }

    public void showDistrictPopup() {
        // Builds a title-less dialog that spans the full width, wraps its height, sits centred and
        // dims the activity behind it to 0.7.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.districtname_popup);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        // Assigning flags replaces the window's existing flag set with FLAG_DIM_BEHIND alone.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);

        // The field is reassigned each time the dialog opens, so the watcher and the suggestion
        // callback work on the input of the latest dialog.
        districtInput = dialog.findViewById(R.id.autoDistrictName);
        districtInput.addTextChangedListener(districtWatcher);

        TextView vehSubmit = dialog.findViewById(R.id.btn_submit);
        vehSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String districtName = districtInput.getText().toString();
                // Empty input gets one message. Text that is not exactly the label of the last
                // picked suggestion gets another, so a typed or edited name is rejected even if it
                // names a real district.
                if (districtName.equalsIgnoreCase("")) {
                    Toast.makeText(RunningVehicleActivity.this, "" + getString(R.string.plsdistname), Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedDistrict != null && selectedDistrict.getLabel().equals(districtName)) {
                        district = selectedDistrict.getLabel();
                        // Filtering by district sends an empty vehicle number, which clears any
                        // earlier vehicle filter.
                        fetchRunningTrips("", district);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(RunningVehicleActivity.this, "" + getString(R.string.plsdistvalidname), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        dialog.show();
    }

    public void showVehiclePopup() {
        // Same dialog layout and dimming as the district dialog, but with the vehicle-number
        // input.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicleno_popup);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlp);

        // Reassigned on each opening so vehicleSearchListener binds suggestions to the input in
        // the dialog now showing.
        vehicleNoInput = dialog.findViewById(R.id.autoVehicleNo);
        vehicleNoInput.addTextChangedListener(vehicleNoWatcher);

        TextView vehSubmit = dialog.findViewById(R.id.btn_submit);
        vehSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vno = vehicleNoInput.getText().toString();
                // Empty input and input that differs from the picked suggestion's vehicle number
                // get separate messages; the match is case-sensitive.
                if (vno.equalsIgnoreCase("")) {
                    Toast.makeText(RunningVehicleActivity.this, "" + getString(R.string.plsentervehno), Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedVehicle != null && selectedVehicle.getVehicleNo().equals(vno)) {
                        vehicleNo = selectedVehicle.getVehicleNo();
                        // Filtering by vehicle sends an empty district, which clears any earlier
                        // district filter.
                        fetchRunningTrips(vehicleNo, "");
                        dialog.dismiss();
                    } else {
                        Toast.makeText(RunningVehicleActivity.this, "" + getString(R.string.plsentervalidvehno), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        dialog.show();
    }

    TextWatcher vehicleNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence searchTxt, int start, int before, int count) {
            // Every non-empty change starts a new lookup with the current text, user id and token.
            // This includes the setText done when a suggestion is picked.
            if (!searchTxt.toString().equalsIgnoreCase("")) {
                String userId = PrefsHelper.getInstance(RunningVehicleActivity.this, "CGMVTMS").getString("USERID", "");
                String tokenId = PrefsHelper.getInstance(RunningVehicleActivity.this, "CGMVTMS").getString("TOKENID", "");
                // vehicleSearchListener binds results only when they arrive with Direction.FROM,
                // the value passed here.
                new VehicleNoLoader(RunningVehicleActivity.this, VehicleNoLoader.Direction.FROM)
                        .fetchVehicleNumbers(searchTxt.toString(), userId, tokenId, vehicleSearchListener);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    VehicleNoLoader.LoadListener vehicleSearchListener = new VehicleNoLoader.LoadListener() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onSuccess(ArrayList<VehicleEntry> stationInfos, VehicleNoLoader.Direction direction) {
            ResponseValidator.log("stationInfos==> " + stationInfos.size());

            // The adapter wraps the list just received, and the click listener below reads the
            // picked entry from that same list by position.
            stationAdapter = new CityListAdapter2(RunningVehicleActivity.this, R.layout.city_list_item, stationInfos);
            if (direction == VehicleNoLoader.Direction.FROM) {
                vehicleNoInput.setAdapter(stationAdapter);
                // A threshold of 1 lets suggestions drop down after a single typed character.
                vehicleNoInput.setThreshold(1);

                vehicleNoInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Storing the picked entry is what lets submit accept the text set on the
                        // next line.
                        selectedVehicle = stationInfos.get(position);
                        vehicleNoInput.setText((stationInfos.get(position)).getVehicleNo());
                        ResponseValidator.hideKeyboard(RunningVehicleActivity.this, vehicleNoInput);
                    }
                });
            }
        }
    };

    TextWatcher districtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike the vehicle lookup, the district lookup sends only the user id and no token.
            if (!s.toString().equalsIgnoreCase("")) {
                String userId = PrefsHelper.getInstance(RunningVehicleActivity.this, "CGMVTMS").getString("USERID", "");
                new DistrictFetcher(RunningVehicleActivity.this, DistrictFetcher.Direction.FROM)
                        .fetchDistricts(s.toString(), userId, districtSearchListener);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    DistrictFetcher.DistrictCallback districtSearchListener = new DistrictFetcher.DistrictCallback() {
        @Override
        public void onSuccess(ArrayList<LabelItem> districtInfos, DistrictFetcher.Direction direction) {
            ResponseValidator.log("stationInfos==> " + districtInfos.size());

            districtAdapter = new CityNameAdapter(RunningVehicleActivity.this, R.layout.city_list_item, districtInfos);
            if (direction == DistrictFetcher.Direction.FROM) {
                // Suggestions are bound only for Direction.FROM results, the value districtWatcher
                // passes, and are replaced on each result.
                districtInput.setAdapter(districtAdapter);
                districtInput.setThreshold(1);

                districtInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Keeping the picked LabelItem is what makes the district submit check
                        // pass for the label set next.
                        selectedDistrict = districtInfos.get(position);
                        districtInput.setText((districtInfos.get(position)).getLabel());
                        ResponseValidator.hideKeyboard(RunningVehicleActivity.this, districtInput);
                    }
                });
            }
        }

        @Override
        public void onFailure() {

        }
    };
}
