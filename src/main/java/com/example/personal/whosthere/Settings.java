package com.example.personal.whosthere;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.Iterator;
import java.util.Set;

/**
 * Lists one colored button per group, built from the keys of the group-members file. Each button
 * opens a menu to edit or delete that group.
 */
public class Settings extends AppCompatActivity {

    private Toolbar myToolbar;
    private Button mAddGroupButton;
    /**
     * Per-instance counter for button ids, so ids are unique only within this activity.
     */
    private int id = 0;
    final String TAG = "Settings";
    /**
     * The request code tells onActivityResult whether to add a button or relabel one.
     */
    final int NEW_GROUP_REQUEST = 0;
    final int MODIFY_GROUP_REQUEST = 1;
    /*declare LinearLayout for the buttons*/
    LinearLayout mButtonLayout;
    final String FRIENDS_IN_GROUP_KEY = "groupsFriendsList";
    final String COLOR_OF_GROUP_KEY = "groupsColor";
    final String DEFAULT_COLOR = "Red";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get all already-created buttons
        mButtonLayout = (LinearLayout) findViewById(R.id.linear_button_layout);
        // Leaves only the buttons created here, since onActivityResult casts every child to
        // Button.
        mButtonLayout.removeAllViews();

        Set<String> groupNames = getSharedPreferences(FRIENDS_IN_GROUP_KEY, MODE_PRIVATE).getAll().keySet();

        Iterator<String> iter = groupNames.iterator();
        //load in the group colors
        SharedPreferences colors = getSharedPreferences(COLOR_OF_GROUP_KEY, MODE_PRIVATE);
        while(iter.hasNext()){
            //creates a new button for name and sets text
            String groupName = iter.next();

            //gets respective color of button
            String color = colors.getString(groupName, DEFAULT_COLOR);
            addNewButton(groupName, mButtonLayout, color);
        }
        mAddGroupButton = (Button) findViewById(R.id.add_group_button);
        //makes click listener on AddGroupButton moves to ModifyGroup Screen
        mAddGroupButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Log.i(TAG, "AddGroupButton pressed");
                Intent intent = new Intent(Settings.this, ModifyGroupActivity.class);

                //call forward (doesnt have any extras attached because we havent made a new group yet)
                startActivityForResult(intent, NEW_GROUP_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        //handles whenever the activity is complete
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        //extract information from the return statement
        String groupName = data.getStringExtra("GROUP_NAME");
        String oldGroupName = data.getStringExtra("OLD_GROUP_NAME");
        String color = data.getStringExtra("COLOR");
        if(requestCode == NEW_GROUP_REQUEST){
            //add new button to the LinearLayout
            addNewButton(groupName, mButtonLayout, color);
        }
        //modifies name of existing button in the LinearLayout
        else if(requestCode == MODIFY_GROUP_REQUEST){
            // Finds the button by its old label. Group names are unique, so at most one button
            // matches.
            for(int i = 0; i < mButtonLayout.getChildCount(); i++){
                if(((Button) mButtonLayout.getChildAt(i)).getText().equals(oldGroupName)){
                    Button b = (Button) mButtonLayout.getChildAt(i);
                    b.setText(groupName);
                    // The color may have changed even when the name did not, so it is reapplied.
                    b.setBackgroundColor(resolveColor(color));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Only sets the title. No menu items are added, but returning true still lets the menu
        // exist.
        setTitle("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked; go home
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    private void addNewButton(String groupName, final LinearLayout mButtonLayout, String color){
        //give group the information needed to create the button
        final Button groupButton = new Button(getApplicationContext());
        groupButton.setId(id++);
        groupButton.setText(groupName);

        //colors button accordingly
        groupButton.setBackgroundColor(resolveColor(color));
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //make popup menu
                PopupMenu menu = new PopupMenu(Settings.this, v);

                //inflate it with a menu file
                menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());

                //Children of popup menu
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                    //Start activity to modify the group, or delete the group

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // v is the group button that opened this menu.
                        final Button button = (Button)v;
                        //create new explicit intent and start activity
                        if(item.getItemId() == R.id.modify_group){
                            Log.i(TAG, "Modify Group Pressed");
                            Intent intent = new Intent(Settings.this, ModifyGroupActivity.class);
                            // The button label is the group's key in every preference file.
                            intent.putExtra("GROUP_NAME", button.getText());
                            //specifies it as MODIFY_GROUP_REQUEST so that onActivityResult knows
                            startActivityForResult(intent, MODIFY_GROUP_REQUEST);
                        }
                        else if(item.getItemId() == R.id.delete_group){
                            Log.i(TAG, "Delete Group Pressed");
                            SharedPreferences.Editor editor = getSharedPreferences(FRIENDS_IN_GROUP_KEY, MODE_PRIVATE).edit();
                            Log.i(TAG, "Deleting " + button.getText() + " button");
                            // Only the member entry is removed. The list is rebuilt from this
                            // file's keys, so the group does not come back on the next launch.
                            editor.remove(button.getText().toString());
                            editor.commit();
                            mButtonLayout.removeView(v);
                        }
                        return false;
                    }
                });
                //display the menu
                menu.show();
                Log.i(TAG, "Entered onClick for " + ((Button) v).getText());
            }
        });
        //add it to the LinearLayout
        mButtonLayout.addView(groupButton);
    }

    /**
     * "Blue" and "Green" map to their colors, and every other name, including "Red", maps to red.
     * A null name throws NullPointerException.
     */
    protected static int resolveColor(String colorName){
        if(colorName.equals("Blue")){
            return Color.BLUE;
        }
        else if (colorName.equals("Green")){
            return Color.GREEN;
        }
        else{
            return Color.RED;
        }
    }
}
