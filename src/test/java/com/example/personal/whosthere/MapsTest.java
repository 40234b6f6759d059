package com.example.personal.whosthere;

import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_BLUE;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /**
     * Sign-in state and the database are static, so a friend pushed in one test would otherwise
     * appear in the next.
     */
    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    static MapsActivity start() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Runs whatever start posted to the main looper before any check reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static GoogleMap map(MapsActivity activity) {
        // One-slot array, since the lambda can't assign a local; getMapAsync posts the callback,
        // so map[0] stays null until the looper idles.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void reportLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.FUSED_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the updates' fastest interval
        // Stamped after the clock moves, so the fix carries the current time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Marker> markers(GoogleMap map, String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                found.add(marker);
            }
        }
        return found;
    }

    @Test
    public void groupsListShowsEachGroupsFriendsAndMenuOpensSettings() {
        // Groups are read when the activity starts, so they are saved first.
        RuntimeEnvironment.getApplication().getSharedPreferences("groupsFriendsList", 0).edit()
                .putStringSet("Family", new HashSet<>(Arrays.asList("Mom", "Dad")))
                .putStringSet("Work", new HashSet<>(Arrays.asList("Boss"))).commit();
        MapsActivity activity = start();

        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // Compared as sets of friends per group, since neither group nor child order is fixed.
        Map<Object, Object> shown = new HashMap<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            List<Object> friends = new ArrayList<>();
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                friends.add(adapter.getChild(group, child));
            }
            shown.put(adapter.getGroup(group), new HashSet<>(friends));
        }
        Map<Object, Object> saved = new HashMap<>();
        saved.put("Family", new HashSet<>(Arrays.asList("Mom", "Dad")));
        saved.put("Work", new HashSet<>(Arrays.asList("Boss")));
        assertEquals(saved, shown);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.settings_button));
        shadowOf(activity).clickMenuItem(R.id.settings_button);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationMovesMyMarkerAndCamera() {
        grantLocation();
        MapsActivity activity = start();
        GoogleMap map = map(activity);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The channel id is the package name plus ".channel_01", and it exists once the activity
        // starts.
        assertNotNull(notifications.getNotificationChannel(activity.getPackageName() + ".channel_01"));

        reportLocation(40.0, -74.0);
        List<Marker> mine = markers(map, "My Current Location");
        // A new fix moves the one marker rather than adding another.
        assertEquals(1, mine.size());
        assertEquals(40.0, mine.get(0).getPosition().latitude, 0);
        assertEquals(-74.0, map.getCameraPosition().target.longitude, 0);
        // The first fix centres the camera at zoom 17.
        assertEquals(17, map.getCameraPosition().zoom, 0);

        // A zoom the user chose, 12 here, must survive the next fix.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.0, -74.0), 12));
        reportLocation(41.0, -73.0);
        mine = markers(map, "My Current Location");
        assertEquals(1, mine.size());
        assertEquals(41.0, mine.get(0).getPosition().latitude, 0);
        assertEquals(12, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void locationPermissionIsRequestedAndRefusalShown() {
        MapsActivity activity = start();
        // Starting without the location permission asks for it.
        assertEquals(MapsActivity.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denial is answered with a toast.
        activity.onRequestPermissionsResult(99, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        // The grant is given in the shadow too, since a result alone doesn't change what
        // permission checks report.
        grantLocation();
        activity.onRequestPermissionsResult(99, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        reportLocation(40.0, -74.0);
        assertEquals(1, markers(map(activity), "My Current Location").size());
    }

    static void pushFriend(String name, double latitude, double longitude) {
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("x_val", latitude);
        entry.put("y_val", longitude);
        // Each friend is a pushed child of test_team_further: name, x_val latitude, y_val
        // longitude.
        FirebaseDatabase.getInstance().getReference().child("test_team_further").push().setValue(entry);
    }

    @Test
    public void friendsBecomeMarkersInGroupColourAndNearOnesNotify() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("groupsFriendsList", 0).edit().putStringSet("Family", new HashSet<>(Arrays.asList("Bob")))
                .putStringSet("Work", new HashSet<>(Arrays.asList("Cy"))).commit();
        app.getSharedPreferences("groupsColor", 0).edit().putString("Family", "Blue").putString("Work", "Green").commit();
        // Both groups notify within 5 miles, so only Bob, at 0.7, should be announced.
        app.getSharedPreferences("groupsDistance", 0).edit().putInt("Family", 5).putInt("Work", 5).commit();
        grantLocation();
        MapsActivity activity = start(); // on an empty database
        GoogleMap map = map(activity);
        reportLocation(40.0, -74.0);

        pushFriend("Bob", 40.01, -74.0); // about 0.7 miles away
        pushFriend("Cy", 41.0, -74.5); // about 73 miles away
        pushFriend("Dan", 40.5, -74.0); // in no group
        Object[][] expected = {{"Bob", 40.01, -74.0, HUE_BLUE}, {"Cy", 41.0, -74.5, HUE_GREEN}, {"Dan", 40.5, -74.0, HUE_RED}};
        for (Object[] friend : expected) {
            Marker marker = markers(map, (String) friend[0]).get(0);
            // Object equality: the boxed doubles must match exactly.
            assertEquals(friend[1], marker.getPosition().latitude);
            assertEquals(friend[2], marker.getPosition().longitude);
            // Group colour sets the hue; a friend in no group gets red.
            assertEquals(friend[3], marker.getIcon().hue);
        }
        Set<String> titles = new HashSet<>();
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            assertEquals(activity.getPackageName() + ".channel_01", notification.getChannelId());
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        // Titles form a set, so this checks who was announced, not how often.
        assertEquals(Collections.singleton("Bob is near you!"), titles);
    }

    @Test
    public void friendMarkersFollowTheDatabaseThroughChangesAndARestart() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("groupsFriendsList", 0).edit().putStringSet("Family", new HashSet<>(Arrays.asList("Bob"))).commit();
        app.getSharedPreferences("groupsDistance", 0).edit().putInt("Family", 5).commit();
        grantLocation();
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = map(controller.get());
        reportLocation(40.0, -74.0);

        Map<String, Object> eve = new LinkedHashMap<>(); // longitude first, whole numbers as the database gives them
        // Longs, not Doubles: the reader must accept either number type.
        eve.put("y_val", -75L);
        eve.put("x_val", 41L);
        eve.put("name", "Eve");
        FirebaseDatabase.getInstance().getReference().child("test_team_further").push().setValue(eve);
        pushFriend("Bob", 40.01, -74.0);
        List<Marker> eves = markers(map, "Eve");
        assertEquals(1, eves.size());
        assertEquals(41.0, eves.get(0).getPosition().latitude, 0);
        assertEquals(-75.0, eves.get(0).getPosition().longitude, 0);

        // Restarting skips onCreate; location updates and the database listener must still work
        // afterwards.
        controller.pause().stop().restart().resume(); // back from Settings
        reportLocation(40.02, -74.0);
        assertEquals(40.02, markers(map, "My Current Location").get(0).getPosition().latitude, 0);
        // Counted after the restart's fix, so only what the next push causes is measured.
        int notified = shadowOf(app.getSystemService(NotificationManager.class)).size();
        pushFriend("Dan", 45.0, -74.0);
        assertEquals(notified + 1, shadowOf(app.getSystemService(NotificationManager.class)).size()); // Bob, once
    }

    @Test
    public void alarmPushesMyLastLocation() {
        grantLocation();
        ActivityController<MapsActivity> closed = Robolectric.buildActivity(MapsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy(); // shares no more
        MapsActivity activity = start();
        activity.onConnected(null); // Play services reconnects
        GoogleMap map = map(activity);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Fires the alarm the activity scheduled; with no fix yet, nothing is shared.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, markers(map, "my_location").size()); // no location yet

        reportLocation(40.0, -74.0);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> shared = markers(map, "my_location"); // pushed to test_team_further and heard back
        assertEquals(1, shared.size());
        assertEquals(40.0, shared.get(0).getPosition().latitude, 0);
        assertEquals(-74.0, shared.get(0).getPosition().longitude, 0);
    }
}
