package com.example.personal.whosthere;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Map screen. It shows my location and friends' locations from test_team_further, colored by
 * group. It notifies when a friend is within the group's distance, and it shares my location on a
 * repeating alarm.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener   {
    static Logger Log = Logger.getLogger("whostherelogger mapsactivity");
    private boolean mapReady = false;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Every running instance reads and writes this same node, and friend entries are its children.
     */
    final DatabaseReference myRef = database.getReference().child("test_team_further");

    Random rand = new Random();
    private boolean isZooming = false;
    /**
     * This zoom is used only for the first camera move. Later moves keep the camera's current
     * zoom.
     */
    private float previousZoomLevel = 17;

    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private Marker mCurrLocationMarker;
    private LocationRequest mLocationRequest;
    private Toolbar myToolBar;
    private UiSettings mUiSettings;

    private String mChannelID;

    private ExpandableListView mExpandableListView;
    private List<String> groupsList;
    private ExpandableListAdapter mExpandableListAdapter;
    final String FRIENDS_IN_GROUP_KEY = "groupsFriendsList";
    final String COLOR_OF_GROUP_KEY = "groupsColor";
    final String DISTANCE_OF_GROUP_KEY = "groupsDistance";

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    static final String SHARE_LOCATION_ACTION = "com.example.personal.whosthere.SHARE_LOCATION";
    /**
     * One minute in milliseconds. For example, the first share fires 60 000 ms after the client
     * connects.
     */
    static final long SHARE_LOCATION_INTERVAL = 60 * 1000;

    /**
     * Used as the notification id. It increments on each send, so a new alert never replaces an
     * earlier one.
     */
    private int count = 0;
    private List<Marker> friendMarkers = new ArrayList<>();
    private ValueEventListener mPostListener;
    private AlarmReceiver alarmReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        createNotificationChannel();

        if(mLastLocation != null) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("name", "my_name");
            result.put("x_val", mLastLocation.getLatitude());
            result.put("y_val", mLastLocation.getLongitude());

            myRef.push().setValue(result);
        }

        setTitle("Who's There");
        myToolBar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        //Initialize map view
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        //list of group names to put on left
        groupsList = new ArrayList<>();

        SharedPreferences preferences = getSharedPreferences(FRIENDS_IN_GROUP_KEY,MODE_PRIVATE);
        // Group names are the keys of the groupsFriendsList file. An empty file gives an empty
        // list.
        groupsList.addAll(preferences.getAll().keySet());

        //getting friends of each group stored in shared preferences
        HashMap<String,Set<String>> tempMap = (HashMap<String,Set<String>>)preferences.getAll();
        HashMap<String,List<String>> listOfFriendsByGroup = new HashMap<>();
        // Each value must be a string set. Any other type stored in this file fails when it is
        // copied below.
        for(String key : tempMap.keySet()) {
            List<String> tempFriends = new ArrayList<>();
            tempFriends.addAll(tempMap.get(key));
            listOfFriendsByGroup.put(key,tempFriends);
        }

        //expandable list showing the groups and their friends
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mExpandableListAdapter = new ExpandListAdapter(getApplicationContext(), groupsList, listOfFriendsByGroup);
        mExpandableListView.setAdapter(mExpandableListAdapter);
    }

    private void createNotificationChannel (){
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id of the channel.
        mChannelID = getPackageName() + ".channel_01";

        // The user-visible name of the channel.
        CharSequence name = "sup";
        // The user-visible description of the channel.
        String description = "dude";

        int importance = NotificationManager.IMPORTANCE_HIGH;

        // NotificationChannel exists only from API 26, so this screen needs that level.
        NotificationChannel mChannel = new NotificationChannel(mChannelID, name, importance);

        // Configure the notification channel.
        mChannel.setDescription(description);

        mChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.setLightColor(Color.RED);

        mChannel.enableVibration(true);

        // Creating an existing id again only updates its name and description, so calling this on
        // every onCreate keeps a single channel.
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public void sendNotification(String frName) {
        // mChannelID must already be set by createNotificationChannel.
        Notification.Builder mBuilder =
                new Notification.Builder(this.getApplicationContext(), mChannelID)
                        .setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                        .setContentTitle(frName + " is near you!")
                        .setContentText("Check the whosthere app for nearby friends.");

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(count++, mBuilder.build());
    }

    //settings
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.settings_button:
                Intent i = new Intent(this,Settings.class);
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }
    @Override
    public void onPause() {
        super.onPause();

        //stop location updates when Activity is no longer active
        if (mGoogleApiClient != null) {
            // Only this activity's listener is removed. The alarm receiver keeps its updates, so
            // sharing continues while the screen is paused.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //restart the location updates stopped in onPause
        if (mLocationRequest != null && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // mLocationRequest is set only in onConnected. A resume before the client connects
            // skips this step, and onConnected starts the updates itself.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //this screen's receiver stops sharing my location: the next map screen's receiver shares it
        if (alarmReceiver != null) {
            // The receiver is detached from the client before it is unregistered. The repeating
            // alarm stays set for the next map screen's receiver.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, alarmReceiver);
            getApplicationContext().unregisterReceiver(alarmReceiver);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mUiSettings = mGoogleMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);

        //Initialize Google Play Services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // && binds before ||, so coarse permission alone reaches this point on any SDK level.
            // Fine permission counts only from API 23.
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
            mapReady = true;
        }
        else { //request location permission
            // The answer arrives in onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(MapsActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Connecting is asynchronous. Location updates start only in onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = new LocationRequest();
        // Both intervals are 1000 ms, so updates arrive about once a second and never more often.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            //share my location: the receiver keeps the last update and pushes it each time its alarm fires
            if (alarmReceiver == null) { // one receiver, however often the client reconnects
                alarmReceiver = new AlarmReceiver();
                getApplicationContext().registerReceiver(alarmReceiver, new IntentFilter(SHARE_LOCATION_ACTION));
            }
            // The receiver gets the same updates as this activity, so it holds a recent fix when
            // its alarm fires.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, alarmReceiver);
            // The same action and request code match the existing PendingIntent. setRepeating
            // therefore replaces the earlier alarm on each reconnect instead of adding one.
            // setPackage keeps the broadcast inside this app.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(SHARE_LOCATION_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + SHARE_LOCATION_INTERVAL, SHARE_LOCATION_INTERVAL, alarmIntent);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            // Removing the old marker first keeps exactly one "My Current Location" marker on the
            // map.
            mCurrLocationMarker.remove();
        }

        //Place current location marker
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("My Current Location");
        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

        //Zoom
        if (isZooming) {
            // The first update uses the stored zoom of 17. From the second update on, the camera's
            // current zoom is reused, so a zoom the user chose survives the re-centering.
            previousZoomLevel = mGoogleMap.getCameraPosition().zoom;
        }
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, previousZoomLevel));
        isZooming = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start location tracking
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // A client may already exist from onMapReady, and building a second one
                        // would connect twice.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // mGoogleMap is already set, because this request is issued only from
                        // onMapReady.
                        mGoogleMap.setMyLocationEnabled(true);
                        mapReady = true;
                    }

                } else {

                    // permission denied
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();

        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // each child holds a friend's name and coordinates
                HashMap<String, HashMap<String, Double>> post = (HashMap<String, HashMap<String, Double>>) dataSnapshot.getValue();
                for (Marker friendMarker : friendMarkers) { // the markers of the last change go
                    friendMarker.remove();
                }
                friendMarkers.clear();
                if (post == null) return; // nothing under test_team_further yet
                for(String s : post.keySet()){
                    HashMap friendEntry = post.get(s);
                    Double lat = 0.0;
                    Double longi = 0.0;
                    String fr_name = "";
                    for(String s1 : new TreeSet<String>(friendEntry.keySet())) { // name and x_val before y_val
                        if (s1.equals("name")) {
                            fr_name = (String) friendEntry.get(s1);
                        } else if (s1.equals("x_val")) {
                            // Whole-number coordinates come back as Long, for example 45 rather
                            // than 45.0, so Number covers both.
                            lat = ((Number) friendEntry.get(s1)).doubleValue();
                        } else if (s1.equals("y_val")) {
                            // The marker and the notification are built at y_val. An entry without
                            // y_val gets neither, and one without name or x_val uses "" or 0.0.
                            longi = ((Number) friendEntry.get(s1)).doubleValue();
                            // Until the map is ready, a change adds no markers and sends no
                            // notifications.
                            if (mapReady) {
                                //Set marker color based on group of friend
                                SharedPreferences preferences = getSharedPreferences(FRIENDS_IN_GROUP_KEY,MODE_PRIVATE);

                                Map<String,Set<String>> tempMap = (Map<String,Set<String>>)preferences.getAll();
                                String group_name = "";
                                float friendMarkerColor = BitmapDescriptorFactory.HUE_RED;
                                // A name found in several groups takes the last group iterated,
                                // and the preferences give no fixed order.
                                for(Map.Entry<String,?> entry : tempMap.entrySet()){
                                    Set<String> tempGroup = (Set<String>)entry.getValue();
                                    if(tempGroup.contains(fr_name)){
                                        group_name = entry.getKey();
                                        preferences = getSharedPreferences(COLOR_OF_GROUP_KEY,MODE_PRIVATE);
                                        // A group with no saved color, or an unrecognized color,
                                        // keeps the red marker.
                                        String colorString = preferences.getString(group_name, "Red");

                                        if(colorString.equals("Red")) {
                                            friendMarkerColor = BitmapDescriptorFactory.HUE_RED;
                                        } else if(colorString.equals("Blue")) {
                                            friendMarkerColor = BitmapDescriptorFactory.HUE_BLUE;
                                        } else if(colorString.equals("Green")) {
                                            friendMarkerColor = BitmapDescriptorFactory.HUE_GREEN;
                                        }
                                    }
                                }

                                friendMarkers.add(mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(lat, longi))
                                        .icon(BitmapDescriptorFactory.defaultMarker(friendMarkerColor))
                                        .title(fr_name)));

                                //SEND NOTIFICATION IF FRIEND IS CLOSE ENOUGH TO YOUR LOCATION
                                if(mLastLocation != null){
                                    Location friendLocation = new Location(fr_name);
                                    friendLocation.setLatitude(lat);
                                    friendLocation.setLongitude(longi);
                                    float distInMeters = mLastLocation.distanceTo(friendLocation);
                                    // Converts meters to miles. For example, 1609 m ×
                                    // 6.21371190e-4 ≈ 1.0 mile.
                                    float distInMiles = (float)(6.21371190e-4)*distInMeters;
                                    SharedPreferences prefs = getSharedPreferences(DISTANCE_OF_GROUP_KEY, MODE_PRIVATE);
                                    // A friend in no group, or in a group with no saved distance,
                                    // gets 0. Only a friend at exactly my position then notifies.
                                    int userPickMaxDis = prefs.getInt(group_name, 0);
                                    if(distInMiles <= userPickMaxDis){
                                        // This repeats on every data change while the friend stays
                                        // in range, each time with a new id.
                                        sendNotification(fr_name);
                                    }
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // The returned listener is kept so onStop removes the same one. It fires once right away
        // with the current data.
        mPostListener = myRef.addValueEventListener(postListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        //the next onStart listens again
        myRef.removeEventListener(mPostListener);
    }
}
