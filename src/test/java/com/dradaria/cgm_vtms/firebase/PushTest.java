/*
 * Robolectric tests of MyFirebaseMessagingService. Each test builds a RemoteMessage, hands it
 * straight to onMessageReceived on a newly set-up service, and reads back what was posted to the
 * shadow NotificationManager. Whether a data message shows depends on a USERID preference set
 * through putPref. The tests check the notification's title, text and channel, and the activity
 * its tap opens.
 */
package com.dradaria.cgm_vtms.firebase;

import static com.dradaria.cgm_vtms.Stand.putPref;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dradaria.cgm_vtms.activity.HomeSlider;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Returns every notification posted in this test's application so far, not only the ones from
     * this message.
     */
    static List<Notification> deliver(RemoteMessage message) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    static RemoteMessage dataMessage() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("category", "2");
        data.put("message", "GJ01AB1234 left its route");
        data.put("title", "Trip violation");
        // A data-only message: the notification part is null, so only the map is read.
        return new RemoteMessage(data, null);
    }

    @Test
    public void aDataMessageShowsForALoggedInUser() {
        putPref("USERID", "1");
        List<Notification> shown = deliver(dataMessage());
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Trip violation", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("GJ01AB1234 left its route", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id must match the one the service posts to.
        assertEquals("cgm_vtms_notifications", notification.getChannelId());
        assertEquals(HomeSlider.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageWithACommaShowsWhole() {
        putPref("USERID", "1");
        RemoteMessage message = dataMessage();
        // The comma checks that the text reaches the notification whole rather than being split.
        message.getData().put("message", "GJ01AB1234 left its route, near Sanand");
        assertEquals("GJ01AB1234 left its route, near Sanand",
                deliver(message).get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingShowsForALoggedOutUser() {
        // No USERID preference is set in this test, so nothing is posted.
        assertEquals(0, deliver(dataMessage()).size());
    }

    @Test
    public void aNotificationPartShowsAsTheCodeSays() {
        List<Notification> shown = deliver(new RemoteMessage(new LinkedHashMap<>(), new RemoteMessage.Notification("Body")));
        // With empty data and a notification part with body "Body", the title shown is "Test".
        assertEquals("Test", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
