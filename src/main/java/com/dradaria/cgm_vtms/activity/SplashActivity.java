/*
 * Shows a splash screen that applies the saved language, checks the device for root with RootBeer,
 * and then either blocks the app with a dialog or, after a delay, opens LoginActivity. onCreate
 * drives the whole path in order: status bar colour, a Firebase token request, the locale switch
 * from the "LANG_TYPE" preference, reading "IS_LOGIN", then the root check. The delayed navigation
 * is posted on splashHandler, and onDestroy clears that handler so a destroyed splash does not
 * launch the next screen. onResume clears the app's notifications each time the splash comes to
 * the front.
 */
package com.dradaria.cgm_vtms.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.scottyab.rootbeer.RootBeer;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the posted navigation runs; 3000 gives a three-second splash.
     */
    private static int splashDelayMs = 3000;
    /**
     * Created on the main thread when the activity is constructed; it holds the pending navigation
     * runnable, which onDestroy removes.
     */
    private final Handler splashHandler = new Handler();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(Activity act) {
        // Returns without changes on API 19 and below, where Window has no setStatusBarColor.
        if (Build.VERSION.SDK_INT <= 19)
            return;
        act.getWindow().setStatusBarColor(
                act.getResources().getColor(R.color.black));
    }

    /**
     * Shows msg in a dialog whose OK button dismisses it, sends the user to the launcher home
     * screen and finishes this activity, so pressing OK leaves the app instead of continuing to
     * login.
     */
    public void showDeviceInfoDialog(String msg){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Device Information");
        dialog.setMessage(msg);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK lets the home intent start outside this activity's task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        try {
            setStatusBarColor(SplashActivity.this);
            // Asks Firebase for the instance token; the returned value is not used here.
            FirebaseInstanceId.getInstance().getToken();

            // A saved value of "2" (compared ignoring case) selects the "gu" locale; any other
            // value, including the empty default when the key is unset, takes the else branch.
            String languageType = PrefsHelper.getInstance(SplashActivity.this, "CGMVTMS").getString("LANG_TYPE","");
            if(languageType.equalsIgnoreCase("2")){
                Locale locale = new Locale("gu");
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Changing the shared Resources configuration means resources looked up after
                // updateConfiguration resolve against the new locale.
                conf.locale = locale;
                res.updateConfiguration(conf, dm);

            } else {
                // Any saved value other than "2" applies the "def" locale in the same way.
                Locale locale = new Locale("def");
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                android.content.res.Configuration conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
            }

            // Read once here and captured by the runnable below; false when the key is unset.
            final boolean isLoggedIn = PrefsHelper.getInstance(SplashActivity.this,
                    "CGMVTMS").getBoolean("IS_LOGIN",
                    false);

            RootBeer rootBeer = new RootBeer(this);
            // The result of detectTestKeys is discarded; only the two isRooted checks below decide
            // whether the app continues.
            rootBeer.detectTestKeys();
            rootBeer.setLogging(true);
            // If either check reports root, the blocking dialog is shown and no navigation is
            // posted.
            if(rootBeer.isRooted() || rootBeer.isRootedWithoutBusyBoxCheck()){
                showDeviceInfoDialog("This device is rooted. You can't use this app.");
            }else{
                splashHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i;
                        // Both branches start LoginActivity, so IS_LOGIN does not change the
                        // target screen.
                        if (isLoggedIn) {
                            i = new Intent(SplashActivity.this, LoginActivity.class);
                        } else {
                            i = new Intent(SplashActivity.this,
                                    LoginActivity.class);
                        }

                        startActivity(i);
                        // Finishing removes the splash from the back stack so Back from the next
                        // screen does not return here.
                        finish();
                    }
                }, splashDelayMs);
            }
        } catch (Exception e) {
            // Any exception during setup is only printed; if it happens before postDelayed,
            // nothing is posted and the splash stays on screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message, which cancels the pending navigation if
        // the activity is destroyed before the delay ends.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted, each time the splash resumes.
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
