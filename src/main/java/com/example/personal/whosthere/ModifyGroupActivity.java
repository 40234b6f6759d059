package com.example.personal.whosthere;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Screen for creating a group or editing one. Members, notify distance and color go in three
 * preference files, each keyed by group name, and the old name, new name and color go back to the
 * caller.
 */
public class ModifyGroupActivity extends AppCompatActivity {

    /**
     * These file names must match the ones Settings reads, or the two screens see different
     * groups.
     */
    final String FRIENDS_IN_GROUP_KEY = "groupsFriendsList";
    final String COLOR_OF_GROUP_KEY = "groupsColor";
    final String DISTANCE_OF_GROUP_KEY = "groupsDistance";
    final int DEFAULT_DISTANCE = 25;
    final String DEFAULT_COLOR = "Red";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group);

        // Null when opened with the add button, since that Intent carries no extras. A non-empty
        // name means an existing group is being edited.
        final String groupName = getIntent().getStringExtra("GROUP_NAME");


        final EditText enterGroupName = (EditText) findViewById(R.id.type_group_name);
        enterGroupName.setText(groupName);

        final Button enterButton = (Button) findViewById(R.id.create_modify_group_button);
        //change button text depending on if brand new group
        if(groupName != null && !groupName.equals("")){
            enterButton.setText("Modify Group");
        }
        else{
            enterButton.setText("Create New Group");
        }

        //retrieve friends list
        SharedPreferences shared = getSharedPreferences("friends", MODE_PRIVATE);
        final Set<String> allFriends = shared.getStringSet("friends", new HashSet<String>());

        //get the list of all friends that are in this particular group
        Set<String> previouslySelectedFriends = null;
        shared = getSharedPreferences(FRIENDS_IN_GROUP_KEY, MODE_PRIVATE);
        // A new group starts with no friends checked.
        if(groupName != null && !groupName.equals("")){
            previouslySelectedFriends = shared.getStringSet(groupName, new HashSet<String>());
        }

        //get list of all the names of the groups
        final Set<String> listOfAllGroups = getSharedPreferences(FRIENDS_IN_GROUP_KEY, MODE_PRIVATE).getAll().keySet();

        //set initial group distance
        int distance = getSharedPreferences(DISTANCE_OF_GROUP_KEY, MODE_PRIVATE).getInt(groupName, DEFAULT_DISTANCE);

        final TextView title = (TextView) findViewById(R.id.enter_group_notification_distance);
        //put in nice 0X format
        if(distance < 10) {
            title.setText("Notify At 0" + distance + " Miles");
        }
        else{
            title.setText("Notify At " + distance + " Miles");
        }

        //seekbar for notification distance
        final SeekBar bar = (SeekBar) findViewById(R.id.group_distance);
        bar.setProgress(distance);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b){
                // Same zero padding as the initial label, so the text does not change format while
                // dragging.
                if(i < 10) {
                    title.setText("Notify At 0" + i + " Miles");
                }
                else{
                    title.setText("Notify At " + i + " Miles");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar){
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
            }
        });



        //set up spinner for color
        final Spinner spinner = (Spinner) findViewById(R.id.color_picker);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_adapter);
        // These strings are saved as the group color and later turned into a color by
        // Settings.resolveColor, so they must match the names it checks.
        String[] colors = {"Red", "Blue", "Green"};
        adapter.addAll(colors);
        spinner.setAdapter(adapter);

        //set spinner initially to the color of group
        String colorSetting = getSharedPreferences(COLOR_OF_GROUP_KEY, MODE_PRIVATE).getString(groupName, DEFAULT_COLOR);
        // A stored color that is not in the list selects nothing here, leaving the spinner on its
        // first entry, "Red".
        for(int i = 0; i < spinner.getAdapter().getCount(); i++){
            if(spinner.getAdapter().getItem(i).equals(colorSetting)){
                spinner.setSelection(i);
            }
        }
        //add a checkbox for each friend to the layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.list_of_friends);
        Iterator<String> iter = allFriends.iterator();
        while(iter.hasNext()){
            //make new checkbox and set info
            String next = iter.next();
            CheckBox box = new CheckBox(getApplicationContext());
            box.setText(next);

            //if called edit group, check those that are already within group
            if(previouslySelectedFriends!= null && previouslySelectedFriends.contains(next)){
                box.setChecked(true);
            }
            // The save loop casts every child of this layout to CheckBox, so the layout must hold
            // nothing else.
            layout.addView(box);
        }

        final LinearLayout listOfFriends = layout;

        //OnClick listeners for 2 buttons (Create new Group and Cancel)
        enterButton.setOnClickListener(new View.OnClickListener(){
            //go back to settings page with result intent filled out
            @Override
            public void onClick(View v){
                String newGroupName = enterGroupName.getText().toString();
                //different case if someone forgets to enter in a group name
                if(newGroupName.equals("")){
                    Toast.makeText(getApplicationContext(), "You Must Enter A Group Name", Toast.LENGTH_LONG).show();
                    return;
                }
                //different case if enter in duplicate group name (that is different from current group name)
                else if(!newGroupName.equals(groupName) && listOfAllGroups.contains(newGroupName)){
                    Toast.makeText(getApplicationContext(), "This Group Name Is Taken!", Toast.LENGTH_LONG).show();
                    return;
                }

                Set<String> selectedFriends = new HashSet<>();

                // A friend's name is recovered from the checkbox label, so the label text must
                // stay exactly the stored name.
                for(int i = 0; i < listOfFriends.getChildCount(); i++){
                    CheckBox check = (CheckBox) listOfFriends.getChildAt(i);
                    if(check.isChecked()){
                        selectedFriends.add(check.getText().toString());
                    }
                }
                SharedPreferences.Editor groupShared = getSharedPreferences(FRIENDS_IN_GROUP_KEY, MODE_PRIVATE).edit();
                SharedPreferences.Editor distanceShared = getSharedPreferences(DISTANCE_OF_GROUP_KEY, MODE_PRIVATE).edit();
                SharedPreferences.Editor colorShared = getSharedPreferences(COLOR_OF_GROUP_KEY, MODE_PRIVATE).edit();
                //whole thing with this is making sure that old group name not overwriting the new stuff
                if(!newGroupName.equals(groupName)){
                    groupShared.remove(groupName);
                    distanceShared.remove(groupName);
                    colorShared.remove(groupName);
                }
                // An empty set still stores a key, and Settings builds its list from these keys,
                // so a group with no friends is still shown.
                groupShared.putStringSet(newGroupName, selectedFriends);
                distanceShared.putInt(newGroupName, bar.getProgress());
                // Reads the color from the selected row's text. It must be one of the names above
                // for resolveColor to pick it.
                String color = ((TextView) spinner.getSelectedView()).getText().toString();
                colorShared.putString(newGroupName, color);
                // Three separate files and commits, so the writes are not atomic with each other.
                groupShared.commit();
                distanceShared.commit();
                colorShared.commit();

                Intent data = new Intent();
                // Settings uses the old name to find the button to relabel. It is null for a new
                // group.
                data.putExtra("OLD_GROUP_NAME", groupName);
                data.putExtra("GROUP_NAME", newGroupName);
                data.putExtra("COLOR", color);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            //just go back to other page
            @Override
            public void onClick(View v){
                // No data Intent is sent, and Settings returns early on any result other than OK.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        });
    }
}
