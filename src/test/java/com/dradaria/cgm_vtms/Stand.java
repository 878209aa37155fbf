package com.dradaria.cgm_vtms;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradaria.cgm_vtms.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** Test helpers: waits for the API stand-in's answers, and works screens as a user does. */
public final class Stand {
    private Stand() {
    }

    /** Runs the main looper until the condition holds (the stand-in answers on Volley's threads). */
    public static void until(BooleanSupplier condition) {
        // Gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Answers are posted to the main looper, so it is run on every pass. The sleep gives
            // Volley's threads time to finish.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final run of the looper handles work posted by the change that made the condition
        // true.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the toast the screen shows and checks its text. */
    public static void toast(String expected) {
        until(() -> ShadowToast.getLatestToast() != null);
        org.junit.Assert.assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // The reset makes the next call wait for a new toast instead of matching this one.
        ShadowToast.reset();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // The looper is run so that work the click handler posted is done before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through LoginActivity as a user does; the user and token are then in the app's prefs. */
    public static void signIn(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.input_username, user);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login);
        // The login screen finishing is the sign that the sign-in succeeded.
        until(login::isFinishing);
        // Login toasts are cleared so a later toast() does not see them.
        ShadowToast.reset();
    }

    /** Runs the steps while the network fails: no HTTPS connection gets through, as none is trusted. */
    public static void offline(Runnable steps) throws Exception {
        // An empty key store holds no authority, so every server certificate is rejected.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(none);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Only connections that use HttpsURLConnection's default factory are affected.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step does not leave later tests offline.
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }

    public static String pref(String key) {
        // The same preferences name the app uses. Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("CGMVTMS", 0).getString(key, "");
    }

    public static void putPref(String key, String value) {
        // commit() writes synchronously, so the value is stored before the next step reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CGMVTMS", 0).edit().putString(key, value).commit();
    }

    /** The last OTP the API stand-in sent to the number, read from its log as a user reads the SMS. */
    public static String otp(String to) throws IOException {
        String otp = null;
        // The last matching line wins. Null means no OTP was sent to that number.
        for (String line : Files.readAllLines(Paths.get("target/stubs/server.log"))) {
            if (line.startsWith("OTP for " + to + ": ")) {
                // The last six characters of the line are taken as the code.
                otp = line.substring(line.length() - 6);
            }
        }
        return otp;
    }

    /** A new account with a mobile number of its own, registered with the API stand-in. */
    public static String newAccount(String password) throws IOException {
        // 100000000 plus 0 to 899999998 is always nine digits. With the leading 7 this makes ten
        // digits, for example 7123456789.
        String mobile = "7" + (100000000 + new Random().nextInt(899999999));
        HttpURLConnection post = (HttpURLConnection) new URL(
                "https://vehicle-portal.example/Mobile_API_Beta/API/Values/RegisterUser").openConnection();
        // Writing a body makes this request a POST.
        post.setDoOutput(true);
        post.getOutputStream().write(("firstname=Test&lastname=User&mobileno=" + mobile + "&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // The response is read so the request completes. An error status throws an IOException
        // here.
        post.getInputStream().readAllBytes();
        return mobile;
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        // Each call takes the intent off the list, so a second call gives the one after, or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity of the intent that another one started. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
