package com.example.personal.whosthere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    static MapsActivity start() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static GoogleMap map(MapsActivity activity) {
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
        RuntimeEnvironment.getApplication().getSharedPreferences("groupsFriendsList", 0).edit()
                .putStringSet("Family", new HashSet<>(Arrays.asList("Mom", "Dad")))
                .putStringSet("Work", new HashSet<>(Arrays.asList("Boss"))).commit();
        MapsActivity activity = start();

        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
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
        assertNotNull(notifications.getNotificationChannel(activity.getPackageName() + ".channel_01"));

        reportLocation(40.0, -74.0);
        List<Marker> mine = markers(map, "My Current Location");
        assertEquals(1, mine.size());
        assertEquals(40.0, mine.get(0).getPosition().latitude, 0);
        assertEquals(-74.0, map.getCameraPosition().target.longitude, 0);
        assertEquals(17, map.getCameraPosition().zoom, 0);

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
        assertEquals(MapsActivity.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        activity.onRequestPermissionsResult(99, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        grantLocation();
        activity.onRequestPermissionsResult(99, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        reportLocation(40.0, -74.0);
        assertEquals(1, markers(map(activity), "My Current Location").size());
    }
}
