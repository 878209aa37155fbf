/*
 * Hosts the main signed-in screen: a navigation drawer that swaps content fragments into one
 * container, a toolbar whose title and filter button follow the chosen item, and a trip-filter
 * popup. Filter values arrive from the trips fragment through onFilterChanged and are read when
 * the popup is built and clicked; each popup choice is sent as a local broadcast. A view model
 * holds the socket link, which is connected in onResume and dropped in onStop, and it raises a
 * reset event that reloads the map fragment. Sign-out posts the stored token, and on a 200 reply
 * clears saved user data and restarts at the login screen.
 */
package com.dradaria.cgm_vtms.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.MapHomeFragment;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.fragments.ChangePasswordFragment;
import com.dradaria.cgm_vtms.fragments.HelpDeskFragment;
import com.dradaria.cgm_vtms.fragments.HomePageFragment;
import com.dradaria.cgm_vtms.fragments.ProfileFragment;
import com.dradaria.cgm_vtms.fragments.TripsFragment;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.util.ResponseValidator;
import com.dradaria.cgm_vtms.map.HomeSliderViewModel;
import com.dradaria.cgm_vtms.map.RequestHelper;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSlider extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ProfileFragment.ProfileHost, TripsFragment.TripFilterListener {

    CircleImageView profileImage;
    TextView userNameView, emailView;
    DrawerLayout drawerLayout;
    ImageView backButton, settingsButton;
    ActionBarDrawerToggle drawerToggle;
    RelativeLayout toolbarLayout;
    TextView toolbarTitle;
    /**
     * Log tag used by the lifecycle logging in onResume and onStop.
     */
    String TAG = "HOMESLIDER_ACTIVITY";
    /**
     * Current trip filter, written only by onFilterChanged and blanked by the popup's clear item;
     * an empty string means that filter is not set, which leaves its popup item unchecked.
     */
    String transporterName = "";
    String vehicleNo = "";
    String tripStatus="";
    String date = "";
    /**
     * Obtained through ViewModelProvider in onCreate, so it belongs to this activity's view-model
     * store and owns the socket connection used in onResume, onStop and sign-out.
     */
    private HomeSliderViewModel viewModel;
    /**
     * Session token read from preferences in onCreate; onResume runs after onCreate, so the socket
     * connect and the logout request both get the stored value, or an empty string if none was
     * saved.
     */
    String tokenId ="";

    /**
     * Builds a RequestHelper with four callbacks: the first logs the message it gets, and the
     * other three do nothing and return null. Any exception thrown while building it is rethrown
     * wrapped in a RuntimeException, so creating the activity fails.
     */
    public HomeSlider() {
        try {
            new RequestHelper(new Function1<String, Unit>() {
                @Override
                public Unit invoke(String message) {
                    Log.e("Message", "invoke: "+message);
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            }, "", new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            }, new Function1<Exception, Unit>() {
                @Override
                public Unit invoke(Exception error) {
                    return null;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Puts a new map fragment into the container and adds the transaction to the back stack; since
     * onBackPressed is overridden without calling super, the back key does not pop these entries.
     */
    private void showHomeFragment() {
        MapHomeFragment fragment = new MapHomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.containerLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Hides the soft keyboard by asking the input method manager to close it for the focused
     * view's window; with a null activity or no focused view it does nothing, and any exception is
     * printed rather than thrown.
     */
    private void hideKeyboard(Activity activity) {
        if(activity == null)
            return;
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentView = activity.getCurrentFocus();
            if (currentView != null) {
                inputManager.hideSoftInputFromWindow(currentView.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names used by reflection in the settings popup to reach PopupMenu's internal helper and make
     * it draw item icons.
     */
    private static String popupFieldName = "mPopup";
    private static String forceShowIconMethodName = "setForceShowIcon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; the method body is empty, so it changes nothing at present.
        initPlaceholder();
        setContentView(R.layout.activity_home_slider);

        // Must run before the socket calls in onResume and onStop and before the reset-event
        // observer is attached further down.
        viewModel = new ViewModelProvider(this).get(HomeSliderViewModel.class);

        backButton = findViewById(R.id.img_back);
        settingsButton = findViewById(R.id.img_setting);
        toolbarLayout = findViewById(R.id.rltoolbar);
        toolbarTitle = findViewById(R.id.txt_toolbar_title);
        drawerLayout = findViewById(R.id.drawer_layout);

        getSupportFragmentManager();

           // Read here so onResume, which always follows onCreate, has the token when it connects
           // the socket.
           tokenId = PrefsHelper
                    .getInstance(this, "CGMVTMS")
                    .getString("TOKENID", "");
        // The filter button starts hidden because the first fragment shown is the map; only the
        // trips drawer item makes it visible.
        settingsButton.setVisibility(View.GONE);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Tints the drawer arrow drawable black to match the toolbar.
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Closes any open soft keyboard as soon as the drawer finishes opening, so it does
                // not sit over the drawer.
                hideKeyboard(HomeSlider.this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        // show the drawer icons in their own colours
        navigationView.setItemIconTintList(null);

        // Inflates the header into the navigation view and takes the profile image, name and email
        // views from it, not from the activity layout.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        profileImage = headerView.findViewById(R.id.profile_image);
        userNameView = headerView.findViewById(R.id.tvUserName);
        emailView = headerView.findViewById(R.id.tvUserEmailID);


        toolbarTitle.setText(""+ getString(R.string.home));

        String profileImageUrl = PrefsHelper
                .getInstance(this, "CGMVTMS")
                .getString("USER_PROFILE_IMAGE", "");
        // An empty saved URL shows the default avatar drawable directly; otherwise Picasso loads
        // the URL, shows the same drawable while loading and on error, and resizes the image to
        // 580 by 383 before setting it.
        if(TextUtils.isEmpty(profileImageUrl)){
            profileImage.setImageResource(R.drawable.ic_user_profile_pic);
        }else{
            RequestCreator requestCreator = Picasso.with(this).load(profileImageUrl);
            requestCreator.placeholder(R.drawable.ic_user_profile_pic);
            requestCreator.error(R.drawable.ic_user_profile_pic);
            requestCreator.resize(580, 383);
            requestCreator.into(profileImage);
        }

        String userFirstName = PrefsHelper
                .getInstance(this, "CGMVTMS")
                .getString("USER_FIRSTNAME", "");
        PrefsHelper
                .getInstance(this, "CGMVTMS")
                .getString("USER_LASTNAME", "");
        String userEmail = PrefsHelper
                .getInstance(this, "CGMVTMS")
                .getString("USER_EMAIL", "");
        PrefsHelper
                .getInstance(this, "CGMVTMS")
                .getString("USER_PROFILE_IMAGE", "");

        // The back-arrow image opens or closes the drawer rather than going back.
        backButton.setOnClickListener(drawerClickListener);
        // Loads the map fragment as the first content page.
        showHomeFragment();

        // A null value, an empty string, or the text "NA" or "null" in any letter case counts as
        // missing and shows the fallback label; for example "Null" shows "Username".
        if(userFirstName==null || userFirstName.equalsIgnoreCase("NA") || userFirstName.equalsIgnoreCase("") || userFirstName.equalsIgnoreCase("null")){
            userNameView.setText("Username");
        }else{
            userNameView.setText(userFirstName);
        }

        if(userEmail==null || userEmail.equalsIgnoreCase("NA") || userEmail.equalsIgnoreCase("") || userEmail.equalsIgnoreCase("null")){
            emailView.setText("Email ID");
        }else{
            emailView.setText(userEmail);
        }
        // Builds the trip-filter popup on each click, so its check marks reflect the filter values
        // current at that moment.
        settingsButton.setOnClickListener(v -> {

            PopupMenu popup = new PopupMenu(HomeSlider.this, v);
            // Scans PopupMenu's declared fields for the one named by popupFieldName, makes it
            // accessible, reads the helper object and invokes the method named by
            // forceShowIconMethodName with true so icons are drawn. Any failure, such as a missing
            // field or method, is printed and the popup is still shown, just without forced icons.
            try {
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if (popupFieldName.equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod(forceShowIconMethodName, boolean.class);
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
                    // The toggle here is overwritten in each handled case below, where the check
                    // mark is set again from whether the matching filter value is non-empty.
                    item.setChecked(!item.isChecked());
                    Intent intent = null;
                    String message = null;
                    // Each handled item builds the same broadcast action and a message naming the
                    // item; the default branch returns false, so unknown items send nothing.
                    switch (item.getItemId()) {
                        case R.id.item_vehicle_no:
                            intent = new Intent();
                            intent.setAction("com.technosavy.showmedistance.LOCATION_ACTION");
                            message = "VehicleNo";
                            if(vehicleNo.isEmpty() || vehicleNo == null){
                                item.setChecked(false);
                            }else{
                                item.setChecked(true);
                            }
                            break;
                        case R.id.item_trip_status:
                            message = "TripStatus";
                            if(tripStatus.isEmpty() || tripStatus == null){
                                item.setChecked(false);
                            }else{
                                item.setChecked(true);
                            }
                            intent = new Intent();
                            intent.setAction("com.technosavy.showmedistance.LOCATION_ACTION");
                            break;
                        case R.id.item_date:
                            //Date item
                            message = "DateSelection";
                            if(date.isEmpty() || date == null){
                                item.setChecked(false);
                            }else{
                                item.setChecked(true);
                            }
                            intent = new Intent();
                            intent.setAction("com.technosavy.showmedistance.LOCATION_ACTION");
                            break;
                        case R.id.item_transp_name:
                            message = "TransporterName";
                            if(transporterName.isEmpty() || transporterName == null){
                                item.setChecked(false);
                            }else{
                                item.setChecked(true);
                            }
                            intent = new Intent();
                            intent.setAction("com.technosavy.showmedistance.LOCATION_ACTION");
                            break;
                        // Blanks all four filter fields before broadcasting, so the next time the
                        // popup opens every item is unchecked.
                        case R.id.item_clear:
                            message = "ClearSelection";
                            transporterName = "";
                            tripStatus = "";
                            vehicleNo = "";
                            date = "";
                            intent = new Intent();
                            intent.setAction("com.technosavy.showmedistance.LOCATION_ACTION");
                            break;
                        default:
                            return false;
                    }
                    // Every handled case has set both intent and message before reaching here, and
                    // the broadcast goes through LocalBroadcastManager, so it stays inside this
                    // app's process.
                    intent.putExtra("com.technosavy.showmedistance.LOCATION_DATA", message);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeSlider.this).sendBroadcast(intent);

                    return true;
                }
            });
            popup.inflate(R.menu.popup_menu);

            // Only the vehicle, trip-status and date items are pre-checked before showing; the
            // transporter item keeps whatever state the menu resource gives it.
            MenuItem menuVehicle = popup.getMenu().findItem(R.id.item_vehicle_no);
            MenuItem menuTripStatus = popup.getMenu().findItem(R.id.item_trip_status);
            MenuItem menuDate = popup.getMenu().findItem(R.id.item_date);

            //To check Menu name is empty or not
            if(vehicleNo.isEmpty() || vehicleNo == null){
                menuVehicle.setChecked(false);
            }else{
                menuVehicle.setChecked(true);
            }
            if(tripStatus.isEmpty() || tripStatus == null){
                menuTripStatus.setChecked(false);
            }else{
                menuTripStatus.setChecked(true);
            }
            if(date.isEmpty() || date == null){
                menuDate.setChecked(false);
            }else{
                menuDate.setChecked(true);
            }
            popup.show();
        });
        // Observes the view model's reset event while this activity is at least started; on true
        // it reloads the map fragment and writes false back, so LiveData handing the last value to
        // a new observer does not repeat the reset.
        viewModel.getResetHomeEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShowConfirmation) {
                if(isShowConfirmation){
                    resetHomeFragment();
                    viewModel.getResetHomeEvent().setValue(false);
                }
            }
        });
    }

    View.OnClickListener drawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleDrawer();
        }
    };

    /**
     * Opens the start-side drawer when it is closed and closes it when it is open.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void initPlaceholder() {

    }

    /**
     * Shows a confirm dialog that cannot be dismissed by tapping outside; yes disconnects the
     * socket and then sends the logout request, and no only cancels the dialog.
     */
    public void showSignOutDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeSlider.this);
        alertDialogBuilder.setMessage(""+ getString(R.string.alert_signout));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(""+ getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                viewModel.disconnectSocket();
                logout();

            }
        });
        alertDialogBuilder.setNegativeButton(""+ getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts the stored token with the tag "UserLogout"; the tag is what apiCallback checks before
     * handling a reply.
     */
    public void logout() {
        Map<String, String> params = new HashMap<>();
        params.put("TokenId", tokenId);

        ProgressApiRequester progressApiRequester = new ProgressApiRequester(this);
        progressApiRequester.sendRequest(params,
                "https://server.example/Mobile_API_Beta/API/Values/Logout",
                "UserLogout", Request.Method.POST, apiCallback);
    }


    /**
     * Handles replies from ProgressApiRequester; only replies tagged "UserLogout" are processed in
     * onSuccess, and every error shows a generic toast.
     */
    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            if (TextUtils.equals(tag, "UserLogout")) {

                try {
                    // A reply that fails ResponseValidator shows the invalid-response toast; a
                    // valid one is parsed as a JSON array.
                    boolean status = ResponseValidator.isValidResponse(result.toString());
                    if (status){
                        JSONArray jsonArray = new JSONArray(result.toString());

                        String responsecode = "";
                        // Scans every object in the array and keeps the last non-null
                        // responsecode, so for [{"responsecode":"500"},{"responsecode":"200"}] the
                        // result is "200".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            if (jsonObject.has("responsecode") && !jsonObject.isNull("responsecode"))
                                responsecode = jsonObject.getString("responsecode");

                        }

                        // Only a 200 code clears the session; any other code, or a reply with no
                        // responsecode, leaves the user signed in without any message.
                        if (responsecode.equalsIgnoreCase("200")) {

                            // Sets the login flag to false and blanks the stored user fields, then
                            // save() writes them before the login screen starts.
                            PrefsHelper prefs = PrefsHelper
                                    .getInstance(HomeSlider.this, "CGMVTMS");
                            prefs.putBoolean("IS_LOGIN", false);
                            prefs.putString("USERID", "");
                            prefs.putString("USER_FIRSTNAME", "");
                            prefs.putString("USER_LASTNAME", "");
                            prefs.putString("USER_EMAIL", "");
                            prefs.putString("USER_MOBILE_NO", "");
                            prefs.putString("USER_CITYNAME", "");
                            prefs.putString("USER_DOB", "");
                            prefs.putString("USER_PROFILE_IMAGE", "");
                            prefs.putString("COMPANY_LOGO", "");
                            prefs.putString("ROLE_NAME", "");
                            prefs.putString("ADDRESS", "");
                            prefs.save();

                            Intent intent = new Intent(HomeSlider.this, LoginActivity.class);
                            // CLEAR_TASK with NEW_TASK removes this activity and the rest of its
                            // task, so back from the login screen cannot return here.
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                    } else {
                        Toast.makeText(HomeSlider.this,
                                "" + getString(R.string.invalidserverresposponse)
                                ,Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(String result, String tag) {
            Toast.makeText(HomeSlider.this,
                    "" + getString(R.string.problemoccur)

                    ,Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Replaces the container with a fresh map fragment on the back stack; called from the
     * reset-event observer.
     */
    public void resetHomeFragment(){
        MapHomeFragment fragment = new MapHomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.containerLayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onFilterChanged(String transporterName, String vehicleNo, String tripStatus ,String fromTripDate) {
        this.transporterName = transporterName;
        this.vehicleNo = vehicleNo;
        this.tripStatus = tripStatus;
        this.date = fromTripDate;
    }

    /**
     * Chooses what the back key does in onBackPressed; at its initial 0 the activity finishes.
     */
    int backState = 0;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        Fragment fragment = null;
        int position = item.getItemId();
        if (position == R.id.nav_home) {
            settingsButton.setVisibility(View.GONE);
            toolbarTitle.setText(""+ getString(R.string.home));
            fragment = new MapHomeFragment();
        } else if (position == R.id.nav_dashboard) {
            settingsButton.setVisibility(View.GONE);
            toolbarTitle.setText(""+ getString(R.string.dashboard_title));
            fragment = new HomePageFragment();
        } else if (position == R.id.nav_profile) {
            settingsButton.setVisibility(View.GONE);
            fragment = new ProfileFragment();
            toolbarTitle.setText(""+ getString(R.string.myprofile));
        } else if (position == R.id.nav_trips) {
            settingsButton.setVisibility(View.VISIBLE);
            fragment = new TripsFragment();
            toolbarTitle.setText(""+ getString(R.string.trips));
        } else if (position == R.id.nav_helpdesk) {
            settingsButton.setVisibility(View.GONE);
            fragment = new HelpDeskFragment();
            toolbarTitle.setText(""+ getString(R.string.helpdesk));
        }else if (position == R.id.nav_language) {
            i = new Intent(HomeSlider.this, LanguageSelectionActivity.class);
            startActivity(i);
        } else if (position == R.id.nav_changepassword) {
            settingsButton.setVisibility(View.GONE);
            fragment = new ChangePasswordFragment();
            toolbarTitle.setText(""+ getString(R.string.changepassword));
        } else if (position == R.id.nav_signout) {
            showSignOutDialog();
        }
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.containerLayout, fragment);
            fragmentTransaction.commit();
        }
        DrawerLayout drawer = HomeSlider.this.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        // With 0 the activity finishes directly instead of popping the fragment back stack; with 1
        // the map fragment is shown again; any other value does nothing.
        if(backState==0)
            finish();
        else if (backState==1)
            showHomeFragment();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // Connects the socket with the stored token on each resume; onStop disconnects it, so the
        // link is held only while the activity is visible.
        viewModel.connectWebsocket(true,tokenId);

        try {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted once the user is back on this screen.
            nMgr.cancelAll();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Sets the drawer titles again from string resources on each resume, so they use
            // whatever resources are current; any failure is printed and the screen still resumes.
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_home).setTitle("" + getString(R.string.home));
            nav_Menu.findItem(R.id.nav_profile).setTitle("" + getString(R.string.myprofile));
            nav_Menu.findItem(R.id.nav_trips).setTitle("" + getString(R.string.trips));
            nav_Menu.findItem(R.id.nav_helpdesk).setTitle("" + getString(R.string.helpdesk));
            nav_Menu.findItem(R.id.nav_language).setTitle("" + getString(R.string.language));
            nav_Menu.findItem(R.id.nav_changepassword).setTitle("" + getString(R.string.changepassword));
            nav_Menu.findItem(R.id.nav_signout).setTitle("" + getString(R.string.signout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
        // Pairs with the connect in onResume; sign-out also disconnects, so this call can come
        // after the socket is already closed.
        viewModel.disconnectSocket();
    }
}
