/*
 * Shows the user's registered vehicles as a list fetched by a POST request, and lets the user
 * narrow that list by district or by vehicle number. onCreate sends the request once with both
 * filters empty. loadVehicles resends it with one filter set after a dialog submit, and
 * apiCallback parses each reply into the shared vehicles list and rebuilds the RecyclerView
 * adapter. The settings icon opens a popup menu whose two items open dialogs with autocomplete
 * inputs: each text change fires a lookup, the lookup listener installs the suggestions, and
 * picking one stores it in selectedDistrict or selectedVehicleNo. A submit is accepted only when
 * the typed text still equals that stored pick, and tapping a row opens VehicleDetails with that
 * row's entry.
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
import com.dradaria.cgm_vtms.adapter.RegVehicleAdapter;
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

public class RegisteredVehicleActivity extends AppCompatActivity {
    ImageView backButton, settingsButton;

    /**
     * Reassigned each time the district dialog opens, so districtWatcher and
     * districtSearchListener always act on the input of the most recently opened dialog.
     */
    CustomAutoCompleteTextviewDistrict districtInput;
    private CityNameAdapter districtAdapter;

    /**
     * Reassigned each time the vehicle-number dialog opens, in the same way as districtInput.
     */
    CustomAutoCompleteTextviewVehicleNo vehicleNoInput;
    private CityListAdapter2 vehicleNoAdapter;

    /**
     * Set only when a suggestion is picked, and never cleared. A later dialog therefore accepts
     * the same text again without a new pick. Submit compares the typed text against these values.
     */
    private VehicleEntry selectedVehicleNo;
    private LabelItem selectedDistrict;

    FloatingActionButton addButton;
    RecyclerView vehicleList;
    RegVehicleAdapter vehicleAdapter;
    /**
     * Backing list shared by three members: apiCallback appends to it, loadVehicles clears it, and
     * vehicleClickListener indexes it by row position.
     */
    ArrayList<VehicleList> vehicles;
    TextView noVehicleText;

    /**
     * Hold the last submitted filter. Requests take their filter values from the arguments of
     * loadVehicles.
     */
    String vehicleNo = "",
            district = "";

    /**
     * Handles replies for the vehicle-list request and ignores any other tag. A reply must pass
     * ResponseValidator.isValidResponse before it is parsed. Otherwise a toast is shown and the
     * list is left as it is.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String apiTag) {
            if (TextUtils.equals(apiTag, "GetTotalRegisteredVehicleList")) {
                try {
                    if (ResponseValidator.isValidResponse(response.toString())) {
                        JSONObject object = new JSONObject(response.toString());

                        String responsecode = object.getString("Responsecode");

                        // Only a code of "200" (compared ignoring case) counts as success. Any
                        // other code hides the list and shows the empty-list text.
                        if (responsecode.equalsIgnoreCase("200")) { //success
                            JSONArray vehicleArr = object.getJSONArray("Vehiclelist");

                            // Rows are appended rather than replaced, so vehicles must be empty
                            // beforehand. loadVehicles clears it, and on the first load it starts
                            // empty.
                            for (int i = 0; i < vehicleArr.length(); i++) {
                                VehicleList item = new VehicleList();

                                JSONObject tmpObj = vehicleArr.getJSONObject(i);

                                // Each field is copied only when its key is present and not JSON
                                // null. A missing or null key leaves that setter uncalled for the
                                // item.
                                if (tmpObj.has("VehicleID"))
                                    if (!tmpObj.isNull("VehicleID"))
                                        item.setVehicleId(tmpObj.getString("VehicleID"));

                                if (tmpObj.has("VehicleNo"))
                                    if (!tmpObj.isNull("VehicleNo"))
                                        item.setVehicleNo(tmpObj.getString("VehicleNo"));

                                if (tmpObj.has("VehicleModel"))
                                    if (!tmpObj.isNull("VehicleModel"))
                                        item.setModelNo(tmpObj.getString("VehicleModel"));

                                if (tmpObj.has("Type"))
                                    if (!tmpObj.isNull("Type"))
                                        item.setTrackType(tmpObj.getString("Type"));

                                if (tmpObj.has("VehicleStatus"))
                                    if (!tmpObj.isNull("VehicleStatus"))
                                        item.setVehicleStatus(tmpObj.getString("VehicleStatus"));

                                if (tmpObj.has("VehicleOwnerName"))
                                    if (!tmpObj.isNull("VehicleOwnerName"))
                                        item.setVehicleOwnerName(tmpObj.getString("VehicleOwnerName"));

                                if (tmpObj.has("District"))
                                    if (!tmpObj.isNull("District"))
                                        item.setDistrict(tmpObj.getString("District"));

                                if (tmpObj.has("ServiceType"))
                                    if (!tmpObj.isNull("ServiceType"))
                                        item.setServiceType(tmpObj.getString("ServiceType"));

                                if (tmpObj.has("VehicleOwnerNumber"))
                                    if (!tmpObj.isNull("VehicleOwnerNumber"))
                                        item.setVehicleOwnerNumber(tmpObj.getString("VehicleOwnerNumber"));

                                if (tmpObj.has("IMEINumber"))
                                    if (!tmpObj.isNull("IMEINumber"))
                                        item.setIMEINumber(tmpObj.getString("IMEINumber"));
                                if (tmpObj.has("SerialNumber"))
                                    if (!tmpObj.isNull("SerialNumber"))
                                        item.setSerialNumber(tmpObj.getString("SerialNumber"));

                                if (tmpObj.has("SimNumber"))
                                    if (!tmpObj.isNull("SimNumber"))
                                        item.setSimNumber(tmpObj.getString("SimNumber"));

                                if (tmpObj.has("VehicleCapacity"))
                                    if (!tmpObj.isNull("VehicleCapacity"))
                                        item.setVehicleCapacity(tmpObj.getString("VehicleCapacity"));

                                // Tags each item with this screen's name. The tag travels with the
                                // item when it is passed to VehicleDetails.
                                item.setPageName("RegisteredVehicleActivity");

                                vehicles.add(item);
                            }
                            // A new adapter and layout manager are built on every successful
                            // reply, replacing any earlier ones. With zero rows, the list is
                            // hidden and the empty-list text is shown instead.
                            if (vehicles.size() > 0) {
                                vehicleList.setVisibility(View.VISIBLE);
                                noVehicleText.setVisibility(View.GONE);
                                vehicleAdapter = new RegVehicleAdapter(vehicles, vehicleClickListener);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(RegisteredVehicleActivity.this);
                                vehicleList.setLayoutManager(mLayoutManager);
                                vehicleList.setItemAnimator(new DefaultItemAnimator());
                                vehicleList.setAdapter(vehicleAdapter);
                            } else {
                                vehicleList.setVisibility(View.GONE);
                                noVehicleText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            vehicleList.setVisibility(View.GONE);
                            noVehicleText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(RegisteredVehicleActivity.this, "" + getString(R.string.invalidserverresposponse), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A network or server failure only shows a toast. The list and its visibility keep
        // whatever state they had, which after loadVehicles is an emptied list.
        @Override
        public void onError(String response, String apiTag) {
            Toast.makeText(RegisteredVehicleActivity.this, "" + getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Member names looked up by reflection in the settings click handler, used to make the popup
     * menu draw item icons.
     */
    static private String MENU_POPUP_FIELD = "mPopup";
    static private String FORCE_SHOW_ICON_METHOD = "setForceShowIcon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeredvehicle);

        backButton = findViewById(R.id.img_back);
        settingsButton = findViewById(R.id.img_setting);
        vehicleList = findViewById(R.id.recycler_view_vehicle_list);
        addButton = findViewById(R.id.fab_add_reg);
        noVehicleText = findViewById(R.id.txtNoVehicleAvailable);

        // Created before any request is sent, so apiCallback can append to it.
        vehicles = new ArrayList<>();

        // The empty-list text shows until a successful reply contains at least one row.
        vehicleList.setVisibility(View.GONE);
        noVehicleText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        String userId = (PrefsHelper.getInstance(this, "CGMVTMS")).getString("USERID", "");
        String tokenId = (PrefsHelper.getInstance(this, "CGMVTMS")).getString("TOKENID", "");


        // An empty VehicleNo and an empty District make up the first, unfiltered load.
        Map<String, String> params = new HashMap<>();
        params.put("VehicleNo", "");
        params.put("District", "");
        params.put("TokenId", tokenId);

        ProgressApiRequester requester = new ProgressApiRequester(this);
        // apiCallback matches this tag to decide whether to parse the reply.
        requester.sendRequest(params, "https://vehicle-tracking.example/Mobile_API_Beta/API/Values/GetTotalRegisteredVehicleList", "GetTotalRegisteredVehicleList", Request.Method.POST, apiCallback);


        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(RegisteredVehicleActivity.this, v);

                // Force the popup menu to show item icons via its internal helper
                try {
                    // getDeclaredFields sees only fields declared on PopupMenu's exact runtime
                    // class. If no field is named mPopup, the loop ends and the menu shows without
                    // icons. Any reflection failure is printed, and the menu still opens.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if (MENU_POPUP_FIELD.equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            // Resolves the helper's runtime class by name, which gives the same
                            // class as getClass. getMethod finds setForceShowIcon only if it is
                            // public on that class or one of its supertypes.
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(FORCE_SHOW_ICON_METHOD, boolean.class);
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
                        int id = item.getItemId();

                        // Returning true marks the click as handled. Any other item id falls
                        // through to false.
                        switch (id) {
                            case R.id.item_district:
                                showDistrictPopup();
                                return true;
                            case R.id.item_vehicle_no:
                                showVehicleNoPopup();
                                return true;

                        }

                        return false;
                    }
                });

                // A new PopupMenu is built on each tap, and it is inflated after its click
                // listener is attached.
                popup.inflate(R.menu.popup_menu_one);
                popup.show();
            }
        });

    }

    /**
     * Opens a centred, full-width dialog for choosing a district. On a valid submit, it reloads
     * the list filtered by that district only.
     */
    public void showDistrictPopup() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.districtname_popup);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Dims the activity behind the dialog by 0.7 on the 0-to-1 scale, where 1 is fully dark.
        // This takes effect together with FLAG_DIM_BEHIND.
        wlp.dimAmount = 0.7f;  // <-- alpha value
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dialog.getWindow().setAttributes(wlp);

        // The watcher is attached to each new dialog's input. The shared field is reassigned so
        // that the lookup callbacks reach this dialog.
        districtInput = dialog.findViewById(R.id.autoDistrictName);
        districtInput.addTextChangedListener(districtWatcher);

        TextView btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text prompts for a district. Otherwise the text must exactly match the
                // picked suggestion, case included. For example, picking "ABC" and then editing it
                // to "AB" fails the check and shows the invalid-name toast.
                if (districtInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisteredVehicleActivity.this, "" + getString(R.string.plsdistname), Toast.LENGTH_SHORT).show();
                } else {
                    if(selectedDistrict != null && selectedDistrict.getLabel().equals(districtInput.getText().toString())) {
                        district = selectedDistrict.getLabel();
                        // The vehicle number is sent empty so only the district filter applies.
                        // The dialog closes only on this path.
                        loadVehicles("", district);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(RegisteredVehicleActivity.this, "" + getString(R.string.plsdistvalidname), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Follows the same dialog flow as showDistrictPopup, but for a vehicle number picked from
     * suggestions. It reloads the list with only the vehicle-number filter.
     */
    public void showVehicleNoPopup() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicleno_popup);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.dimAmount = 0.7f;  // <-- alpha value
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dialog.getWindow().setAttributes(wlp);

        vehicleNoInput = dialog.findViewById(R.id.autoVehicleNo);
        vehicleNoInput.addTextChangedListener(vehicleNoWatcher);

        TextView btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vehicleNoInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisteredVehicleActivity.this, "" + getString(R.string.plsentervehno), Toast.LENGTH_SHORT).show();
                } else {
                    // The typed text must equal the picked number exactly. Typing a number by hand
                    // without picking it from the dropdown leaves selectedVehicleNo null or stale
                    // and shows the invalid-number toast.
                    if(selectedVehicleNo != null && selectedVehicleNo.getVehicleNo().equals(vehicleNoInput.getText().toString())) {
                        vehicleNo = selectedVehicleNo.getVehicleNo();
                        // District is sent empty so only the vehicle-number filter applies.
                        loadVehicles(vehicleNo, "");
                        dialog.dismiss();
                    } else {
                        Toast.makeText(RegisteredVehicleActivity.this, "" + getString(R.string.plsentervalidvehno), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Clears the shown rows at once, notifying an existing adapter so the view empties before the
     * reply arrives. It then resends the list request with the given filters; an empty string is
     * sent as is, as the first load does for both. apiCallback refills vehicles from the reply.
     */
    public void loadVehicles(String vehicleNo, String districtNo) {
        if (vehicles.size() > 0) {
            vehicles.clear();
        }
        if (vehicleAdapter != null) vehicleAdapter.notifyDataSetChanged();

        String userId = (PrefsHelper.getInstance(this, "CGMVTMS")).getString("USERID", "");
        String tokenId = (PrefsHelper.getInstance(this, "CGMVTMS")).getString("TOKENID", "");


        Map<String, String> params = new HashMap<>();
        params.put("VehicleNo", vehicleNo);
        params.put("District", districtNo);
        params.put("TokenId", tokenId);

        ProgressApiRequester requester = new ProgressApiRequester(this);
        requester.sendRequest(params, "https://vehicle-tracking.example/Mobile_API_Beta/API/Values/GetTotalRegisteredVehicleList", "GetTotalRegisteredVehicleList", Request.Method.POST, apiCallback);
    }


    /**
     * Opens VehicleDetails for the tapped row, passing its VehicleList entry under the "details"
     * extra. The position is used as an index into vehicles.
     */
    RegVehicleAdapter.RegVehicleListener vehicleClickListener = new RegVehicleAdapter.RegVehicleListener() {
        @Override
        public void onItemClick(int position) {
            Intent vehicleDetailsIntent = new Intent(RegisteredVehicleActivity.this, VehicleDetails.class);
            vehicleDetailsIntent.putExtra("details", vehicles.get(position));
            startActivity(vehicleDetailsIntent);
        }
    };

    /**
     * Starts a new district lookup on every non-empty text change, with no delay between
     * keystrokes. Clearing the field sends nothing. Setting the text from a picked suggestion also
     * counts as a change and fires another lookup.
     */
    TextWatcher districtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence c, int start, int before, int count) {
            if (!c.toString().equalsIgnoreCase("")) {
                String userId = (PrefsHelper.getInstance(RegisteredVehicleActivity.this, "CGMVTMS")).getString("USERID", "");
                DistrictFetcher mFetcher = new DistrictFetcher(RegisteredVehicleActivity.this, DistrictFetcher.Direction.FROM);
                mFetcher.fetchDistricts(c.toString(), userId, districtSearchListener);
            }
        }

        public void afterTextChanged(Editable c) {
        }
    };

    TextWatcher vehicleNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Works like districtWatcher, except the vehicle-number lookup also sends the stored
        // token.
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            if (!c.toString().equalsIgnoreCase("")) {
                String userId = (PrefsHelper.getInstance(RegisteredVehicleActivity.this, "CGMVTMS")).getString("USERID", "");
                String tokenId = (PrefsHelper.getInstance(RegisteredVehicleActivity.this, "CGMVTMS")).getString("TOKENID", "");
                VehicleNoLoader mFetcher = new VehicleNoLoader(RegisteredVehicleActivity.this, VehicleNoLoader.Direction.FROM);
                mFetcher.fetchVehicleNumbers(c.toString(), userId, tokenId, vehicleSearchListener);
            }
        }

        public void afterTextChanged(Editable c) {
        }
    };

    /**
     * Each reply replaces the suggestion adapter. The click listener closes over this reply's
     * items, so a picked position is read from the same list that built the current adapter.
     */
    DistrictFetcher.DistrictCallback districtSearchListener = new DistrictFetcher.DistrictCallback() {
        @Override
        public void onSuccess(final ArrayList<LabelItem> items,
                              DistrictFetcher.Direction direction) {
            ResponseValidator.log("stationInfos==> " + items.size());
            districtAdapter = new CityNameAdapter(RegisteredVehicleActivity.this, R.layout.city_list_item, items);

            if (direction == DistrictFetcher.Direction.FROM) {
                districtInput.setAdapter(districtAdapter);
                // A threshold of 1 lets the dropdown appear after a single typed character.
                districtInput.setThreshold(1);
                districtInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int pos, long arg3) {
                        selectedDistrict = items.get(pos);
                        districtInput.setText(items.get(pos).getLabel());
                        ResponseValidator.hideKeyboard(RegisteredVehicleActivity.this, districtInput);
                    }
                });
            }

        }

        // A failed lookup does nothing, so suggestions from the last successful lookup stay in
        // place.
        @Override
        public void onFailure() {

        }

    };

    /**
     * Mirrors districtSearchListener for vehicle numbers. An empty result does nothing, leaving
     * earlier suggestions in place.
     */
    VehicleNoLoader.LoadListener vehicleSearchListener = new VehicleNoLoader.LoadListener() {

        @Override
        public void onEmpty() {
        }

        @Override
        public void onSuccess(final ArrayList<VehicleEntry> items, VehicleNoLoader.Direction direction) {
            ResponseValidator.log("stationInfos==> " + items.size());
            vehicleNoAdapter = new CityListAdapter2(RegisteredVehicleActivity.this, R.layout.city_list_item, items);

            if (direction == VehicleNoLoader.Direction.FROM) {
                vehicleNoInput.setAdapter(vehicleNoAdapter);
                vehicleNoInput.setThreshold(1);
                vehicleNoInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int pos, long arg3) {
                        // The stored pick is what submit checks the text against. The setText call
                        // here fires vehicleNoWatcher, which starts a fresh lookup for the full
                        // number.
                        selectedVehicleNo = items.get(pos);
                        vehicleNoInput.setText(items.get(pos).getVehicleNo());
                        ResponseValidator.hideKeyboard(RegisteredVehicleActivity.this, vehicleNoInput);
                    }
                });
            }

        }
    };
}
