/*
 * Shows one trip's details and keeps its position up to date on a Google Map. onCreate fills the
 * text views from a Trip passed in the intent and requests the map asynchronously, and onMapReady
 * stores it. Two seconds later the activity draws the first marker and centers the camera. While
 * the activity is resumed, a Timer posts messages to refreshHandler on the main thread. Each
 * message starts a trip-filter request for this vehicle, and tripsCallback copies the returned
 * location into the shared latitude, longitude and lastLocationName fields before redrawing the
 * marker. onPause cancels the timer.
 */
package com.dradaria.cgm_vtms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.network.ApiRequester;
import com.dradaria.cgm_vtms.network.model.Trip;
import com.dradaria.cgm_vtms.util.AppInitializer;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningTripActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView backImage,settingImage;
    /**
     * Names looked up by reflection on PopupMenu's internals so the map-type menu can show icons.
     */
    private static String POPUP_FIELD_NAME = "mPopup";
    private static String SET_FORCE_SHOW_ICON_METHOD = "setForceShowIcon";

    private GoogleMap googleMap;
    TextView vehicleNoView,tripIdView,transporterNameView,tripStatusView,speedView,buyerView,mineralView,volumeView,lastLocationView,lastUpdateView,driverNameView,contactNoView,tripStartView,expectedTripEndView;
    /**
     * Busy flag for polling: 0 means idle and 1 means a request is in flight. refreshHandler sets
     * it to 1, and onSuccess for "GetTripsFilter", onError or a failure inside fetchTrips set it
     * back to 0.
     */
    int fetchState=0;
    /**
     * Coordinates are kept as strings, and empty means unknown. Both marker methods return early
     * while either one is empty.
     */
    String latitude="",longitude="",lastLocationName="",vehicleNo="";
    /**
     * The current map marker, which is removed and added again rather than moved.
     */
    Marker marker = null;
    LatLng tripLatLng;
    Timer refreshTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_trip);
        try {
            AppInitializer.getInstance();

            backImage=findViewById(R.id.img_back);
            settingImage=findViewById(R.id.img_setting);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            vehicleNoView=findViewById(R.id.txtVehicleNo);
            tripIdView=findViewById(R.id.txtTripID);
            transporterNameView=findViewById(R.id.txtTransporterName);
            tripStatusView=findViewById(R.id.txtTripStatus);
            speedView=findViewById(R.id.txtSpeed);
            buyerView=findViewById(R.id.txtBuyer);
            mineralView=findViewById(R.id.txtMineral);
            volumeView=findViewById(R.id.txtVolume);
            lastLocationView=findViewById(R.id.txtLastLocation);
            lastUpdateView=findViewById(R.id.txtLastUpdateAt);
            driverNameView=findViewById(R.id.txtDriverName);
            contactNoView=findViewById(R.id.txtContactNo);
            tripStartView=findViewById(R.id.txtTripStart);
            expectedTripEndView=findViewById(R.id.txtExpectedTripEnd);

            // Without a "details" extra the views keep their layout text and the coordinates stay
            // empty, so no marker appears until a poll returns a matching entry.
            Trip item=(Trip) getIntent().getSerializableExtra("details");
            if(item!=null)
            {
                vehicleNoView.setText(item.getVehicleNo());
                vehicleNo=item.getVehicleNo();
                tripIdView.setText(item.getTripId());
                transporterNameView.setText(item.getTransporterName());
                tripStatusView.setText(getTripStatusText(item.getTripStatus()));
                speedView.setText(item.getKmhr());
                buyerView.setText(item.getBuyer());
                mineralView.setText(item.getMineralType());
                volumeView.setText(item.getVolume());
                lastLocationView.setText(item.getLastLocationName());
                lastLocationName=item.getLastLocationName();
                lastUpdateView.setText(item.getReceivedDate());
                driverNameView.setText(item.getDriverName());
                contactNoView.setText(item.getContactNo());
                tripStartView.setText(item.getActualTripStartTime());
                expectedTripEndView.setText(item.getSchTripEndTime());
                latitude=item.getLattitude();
                longitude=item.getLongitude();

            }


            initMap();

            // The 2 s delay gives getMapAsync time to deliver the map. If onMapReady has not run
            // yet, showTripOnMap returns, and later polls only redraw the marker through
            // updateTripMarker, which never moves the camera.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTripOnMap();
                }
            }, 2000);

            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(RunningTripActivity.this, view);
                    // Force the popup to show icons next to the menu items
                    try {
                        // Scans the popup's declared fields for "mPopup", opens it, and calls
                        // setForceShowIcon(true) on the helper it holds. Any failure is only
                        // printed, and the menu still opens without icons.
                        Field[] fields = popup.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if (POPUP_FIELD_NAME.equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popup);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod(SET_FORCE_SHOW_ICON_METHOD, boolean.class);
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
                            switch (item.getItemId()) {
                                case R.id.item_default:
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                    return true;
                                case R.id.item_satellite:
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                    return true;
                                case R.id.item_terrain:
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                    return true;

                                default:
                                    return false;
                            }
                        }
                    });
                    popup.inflate(R.menu.popup_menu_maptype);
                    popup.show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            Toast toast= Toast.makeText(this,"There was some problem to start application!", Toast.LENGTH_LONG);
            toast. setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }


    }

    /**
     * Handles poll results. Only the "GetTripsFilter" tag is processed, and the busy flag is
     * cleared first so the next timer tick can fetch again even if parsing fails.
     */
    ApiRequester.ResponseCallback tripsCallback=new ApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            if(TextUtils.equals(tag,"GetTripsFilter"))
            {

                fetchState=0;
                try {

                    if (ResponseValidator.isValidResponse(result.toString())) {
                        JSONObject jsonObject = new JSONObject(result.toString());

                        // A response code other than "200" leaves every view unchanged.
                        if (jsonObject.getString("Responsecode").equalsIgnoreCase("200")) {
                            String lastUpdateAt="",vehicleNo1="";
                            JSONArray tripsArray = jsonObject.getJSONArray("TripsFilterlist");

                            // Every entry whose vehicleregno matches vehicleNo, ignoring case,
                            // overwrites the shared fields, so the last matching entry wins. For
                            // example, with two entries for the same vehicle, the second one's
                            // coordinates are used.
                            for (int i = 0; i < tripsArray.length(); i++) {
                                JSONObject tripObject = tripsArray.getJSONObject(i);
                                vehicleNo1 = "";

                                if (tripObject.has("vehicleregno") && !tripObject.isNull("vehicleregno")) {
                                    vehicleNo1 = tripObject.getString("vehicleregno");
                                }
                                if (vehicleNo1.equalsIgnoreCase(vehicleNo)) {
                                    if (tripObject.has("lastlocationname") && !tripObject.isNull("lastlocationname")) {
                                        lastLocationName = tripObject.getString("lastlocationname").toString();
                                    }
                                    if (tripObject.has("received_date") && !tripObject.isNull("received_date")) {
                                        lastUpdateAt = tripObject.getString("received_date");
                                    }
                                    if (tripObject.has("CurrentLocation") && !tripObject.isNull("CurrentLocation")) {
                                        String currentLocation=tripObject.getString("CurrentLocation").toString();
                                        // CurrentLocation holds a JSON string, which is parsed
                                        // again to read its "lattitude" and "longitude" keys.
                                        JSONObject json = new JSONObject(currentLocation);
                                        latitude = json.getString("lattitude").toString();
                                        longitude = json.getString("longitude").toString();
                                    }
                                }
                            }
                            // If no entry matched, this rewrites the previous location name.
                            lastLocationView.setText(lastLocationName);

                            // The last-update text changes only when a matching entry carried a
                            // received_date.
                            if(!lastUpdateAt.equalsIgnoreCase("")) {
                                lastUpdateView.setText(lastUpdateAt);
                            }

                            updateTripMarker();

                        }
                    } else {
                        Toast.makeText(RunningTripActivity.this, "Invalid server response try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException | NumberFormatException je)
                {
                    je.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String error, String tag) {
            fetchState=0;
            Toast.makeText(RunningTripActivity.this,"Problem occured please try again later.",Toast.LENGTH_SHORT).show();
        }
    };

    private void fetchTrips()
    {
        try {
            // Builds a POST that filters only by vehicle number, leaving the other filters empty.
            // The user id and token come from the "CGMVTMS" preferences and default to empty
            // strings.
            final String URL="https://api.example/Mobile_API_Beta/API/Values/GetTripsFilter";

            String userid = PrefsHelper.getInstance(RunningTripActivity.this, "CGMVTMS").getString("USERID", "");
            Map<String, String> parameters = new HashMap<>();
            parameters.put("Transportername", "");
            parameters.put("Vehicleno", vehicleNo);
            parameters.put("Tripstatus", "");
            parameters.put("Date", "");
            parameters.put("Userid", userid);
            parameters.put("TokenId", PrefsHelper.getInstance(RunningTripActivity.this, "CGMVTMS").getString("TOKENID", ""));
            ApiRequester requester=new ApiRequester(RunningTripActivity.this);
            requester.sendRequest(parameters,URL,"GetTripsFilter",Request.Method.POST,tripsCallback);

        }
        catch (Exception ex)
        {
            // Clears the busy flag so the next tick can retry when the request could not be sent.
            fetchState=0;
            ex.printStackTrace();
        }
    }

    /**
     * Redraws the marker at the current coordinates with the last location name as its title,
     * leaving the camera where it is. It needs the map to be ready and both coordinates to be
     * present.
     */
    private void updateTripMarker()
    {
        if (googleMap == null || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return;
        // Double.valueOf throws NumberFormatException on a non-numeric coordinate, which the
        // callback catches.
        tripLatLng= new LatLng( Double.valueOf(latitude), Double.valueOf(longitude));
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_running_trip);
        MarkerOptions markerOptions = null;
        if (marker == null) {
             markerOptions = new MarkerOptions();
        } else {
            marker.remove();
            markerOptions = new MarkerOptions();
        }
        markerOptions.title(lastLocationName);

        markerOptions.position(tripLatLng);
        markerOptions.icon(markerIcon);
        marker = googleMap.addMarker(markerOptions);
    }

    /**
     * getMapAsync later calls onMapReady, which is the only place googleMap is set.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void showTripOnMap()
    {
        // Same guard as updateTripMarker: the map must be ready and both coordinates present.
        if (googleMap == null || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return;
        // Keeps the zoom at 13 or more. A current zoom of 4 becomes 13, while 16 stays 16.
        float zoom = googleMap.getCameraPosition().zoom;
        if (zoom <= 13.0f) {
            zoom = 13.0f;
        } else {
            zoom = googleMap.getCameraPosition().zoom;
        }

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        double lat=Double.parseDouble(latitude);
        double lng=Double.parseDouble(longitude);

        // The marker steps match updateTripMarker, and the camera is then moved to the same point.
        tripLatLng= new LatLng( Double.valueOf(latitude), Double.valueOf(longitude));
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_running_trip);
        MarkerOptions markerOptions = null;
        if (marker == null) {
            markerOptions = new MarkerOptions();
        } else {
            marker.remove();
            markerOptions = new MarkerOptions();
        }
        markerOptions.title(lastLocationName);

        markerOptions.position(tripLatLng);
        markerOptions.icon(markerIcon);
        marker = googleMap.addMarker(markerOptions);

        // Jumps to the point without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Maps status ids "0" to "3" to labels, ignoring case, and anything else to "N/A". The id must
     * not be null, because equalsIgnoreCase is called on it.
     */
    public String getTripStatusText(String tripStatusId)
    {
        String tripStatus="N/A";
        if(tripStatusId.equalsIgnoreCase("0")) {
            tripStatus="Trip Not Started";
        }
        else if(tripStatusId.equalsIgnoreCase("1")) {
            tripStatus = "RUNNING";
        }
        else if(tripStatusId.equalsIgnoreCase("2")) {
            tripStatus = "CLOSED";
        }
        else if(tripStatusId.equalsIgnoreCase("3")) {
            tripStatus = "BREAKDOWN";
        }

        return tripStatus;
    }

    /**
     * A new Timer is made on every resume because a cancelled Timer cannot be scheduled again. The
     * first tick comes after 10 s, then one every 8 s.
     */
    public void startRefreshTimer()
    {
        refreshTimer=new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask(){
            @Override
            public void run(){
                // TimerTask runs on the Timer's own thread, so it only posts a message. The fetch
                // and all view updates happen on the main thread through refreshHandler.
                Message m=new Message();
                refreshHandler.sendMessage(m);
            }

        },10000,8000);
    }
    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main thread's looper.
     */
    private Handler refreshHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Skips this tick while a previous request is still outstanding, so at most one poll
            // is in flight.
            if(fetchState==0) {
                fetchState=1;
                fetchTrips();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first

        // Stops future ticks while the activity is not visible. onResume starts a fresh timer.
        refreshTimer.cancel();

    }
    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        startRefreshTimer();
    }

}
