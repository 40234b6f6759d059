package com.example.personal.whosthere;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Broadcast receiver that pushes the last known location to Firebase when the alarm fires
 */
public class AlarmReceiver extends BroadcastReceiver implements LocationListener {
    Location mLastLocation;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    final DatabaseReference myRef = database.getReference().child("test_team_further");


    private final int MY_NOTIFICATION_ID = 11151990;
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
        {
            if (context!=null)
            {
                Log.i("AlarmReceiver","ALARM AFTER BOOT---------------");
            }
        }
        if(mLastLocation != null) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("name", "my_location");
            result.put("x_val", mLastLocation.getLatitude());
            result.put("y_val", mLastLocation.getLongitude());

            myRef.push().setValue(result);
        }
        Log.i("AlarmReceiver","ALARM=---------------");
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }
}
