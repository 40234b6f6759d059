package com.example.personal.whosthere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric gives each test fresh shared preferences, so groups saved in one test never reach
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Settings settings;
    private ShadowActivity.IntentForResult request;

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /**
     * A group lives in three preference files, each keyed by its name; seed them before
     * openSettings builds the screen.
     */
    private void saveGroup(String name, Set<String> friends, int distance, String color) {
        app.getSharedPreferences("groupsFriendsList", 0).edit().putStringSet(name, friends).commit();
        app.getSharedPreferences("groupsDistance", 0).edit().putInt(name, distance).commit();
        app.getSharedPreferences("groupsColor", 0).edit().putString(name, color).commit();
    }

    private void openSettings() {
        // These three friends become the modify screen's checkboxes;
        // createSavesGroupAndAddsItsButton counts three.
        app.getSharedPreferences("friends", 0).edit().putStringSet("friends", set("Ann", "Bob", "Cy")).commit();
        settings = Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** Opens ModifyGroupActivity as Settings asked for it. */
    private ModifyGroupActivity modifyScreen() {
        // Takes the request Settings started and removes it from the shadow, so call this once per
        // click.
        request = shadowOf(settings).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ModifyGroupActivity.class, request.intent).setup().get();
    }

    /** Clicks the modify screen's enter button and hands its result back to Settings. */
    private void enter(ModifyGroupActivity modify) {
        modify.findViewById(R.id.create_modify_group_button).performClick();
        // Only an accepted entry finishes the screen; a refused name leaves it open.
        assertTrue(modify.isFinishing());
        // Delivers the result under the request Settings made, as Android would after the screen
        // closes.
        shadowOf(settings).receiveResult(request.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    private Button groupButton(int index) {
        return (Button) ((LinearLayout) settings.findViewById(R.id.linear_button_layout)).getChildAt(index);
    }

    private void choose(Button groupButton, int menuItem) {
        groupButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow keeps the popup's listener; calling it with the item plays a tap on that
        // entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItem));
    }

    private static int color(Button button) {
        // Group buttons must have a plain ColorDrawable background, or this cast throws.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void createSavesGroupAndAddsItsButton() {
        openSettings();
        settings.findViewById(R.id.add_group_button).performClick();
        ModifyGroupActivity modify = modifyScreen();
        assertEquals("Create New Group", ((Button) modify.findViewById(R.id.create_modify_group_button)).getText().toString());

        ((EditText) modify.findViewById(R.id.type_group_name)).setText("Family");
        LinearLayout friends = modify.findViewById(R.id.list_of_friends);
        assertEquals(3, friends.getChildCount());
        for (int i = 0; i < 3; i++) {
            CheckBox box = (CheckBox) friends.getChildAt(i);
            // Checks Ann and Bob and leaves Cy unchecked.
            box.setChecked(!box.getText().toString().equals("Cy"));
        }
        TextView distance = modify.findViewById(R.id.enter_group_notification_distance);
        assertEquals("Notify At 25 Miles", distance.getText().toString());
        ((SeekBar) modify.findViewById(R.id.group_distance)).setProgress(7);
        // Distance is shown with two digits: progress 7 gives "07".
        assertEquals("Notify At 07 Miles", distance.getText().toString());
        ((Spinner) modify.findViewById(R.id.color_picker)).setSelection(1, false);
        enter(modify);

        assertEquals(set("Ann", "Bob"), app.getSharedPreferences("groupsFriendsList", 0).getStringSet("Family", null));
        assertEquals(7, app.getSharedPreferences("groupsDistance", 0).getInt("Family", 0));
        assertEquals("Blue", app.getSharedPreferences("groupsColor", 0).getString("Family", null));
        assertEquals("Family", groupButton(0).getText().toString());
        // Blue as an opaque ARGB int: alpha FF, red 00, green 00, blue FF.
        assertEquals(0xFF0000FF, color(groupButton(0)));
    }

    @Test
    public void emptyOrTakenNameIsRefused() {
        saveGroup("Family", set("Ann"), 7, "Blue");
        openSettings();
        settings.findViewById(R.id.add_group_button).performClick();
        ModifyGroupActivity modify = modifyScreen();
        Button enterButton = modify.findViewById(R.id.create_modify_group_button);

        enterButton.performClick();
        assertEquals("You Must Enter A Group Name", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.type_group_name)).setText("Family");
        enterButton.performClick();
        assertEquals("This Group Name Is Taken!", ShadowToast.getTextOfLatestToast());

        // A refused name keeps the screen open and leaves the stored groups untouched.
        assertFalse(modify.isFinishing());
        assertEquals(set("Ann"), app.getSharedPreferences("groupsFriendsList", 0).getStringSet("Family", null));
        // Neither an empty-named nor a second Family entry was written.
        assertEquals(set("Family"), app.getSharedPreferences("groupsFriendsList", 0).getAll().keySet());
    }

    @Test
    public void modifyRenamesAndRecoloursGroup() {
        saveGroup("Family", set("Ann"), 7, "Blue");
        openSettings();
        choose(groupButton(0), R.id.modify_group);
        ModifyGroupActivity modify = modifyScreen();

        assertEquals("Modify Group", ((Button) modify.findViewById(R.id.create_modify_group_button)).getText().toString());
        EditText name = modify.findViewById(R.id.type_group_name);
        assertEquals("Family", name.getText().toString());
        LinearLayout friends = modify.findViewById(R.id.list_of_friends);
        for (int i = 0; i < friends.getChildCount(); i++) {
            CheckBox box = (CheckBox) friends.getChildAt(i);
            assertEquals(box.getText().toString().equals("Ann"), box.isChecked());
        }
        assertEquals(7, ((SeekBar) modify.findViewById(R.id.group_distance)).getProgress());
        Spinner colors = modify.findViewById(R.id.color_picker);
        assertEquals("Blue", colors.getSelectedItem());

        name.setText("Kin");
        // Index 2 is Green, giving 0xFF00FF00 on the button.
        colors.setSelection(2, false);
        enter(modify);

        assertEquals("Kin", groupButton(0).getText().toString());
        assertEquals(0xFF00FF00, color(groupButton(0)));
        // Renaming moves the entry: the old Family key is gone from the file.
        assertEquals(set("Kin"), app.getSharedPreferences("groupsFriendsList", 0).getAll().keySet());
        assertEquals(set("Ann"), app.getSharedPreferences("groupsFriendsList", 0).getStringSet("Kin", null));
        assertEquals(7, app.getSharedPreferences("groupsDistance", 0).getInt("Kin", 0));
        assertEquals("Green", app.getSharedPreferences("groupsColor", 0).getString("Kin", null));
    }

    @Test
    public void deleteRemovesGroupAndItsButton() {
        saveGroup("Family", set("Ann"), 7, "Blue");
        saveGroup("Work", set("Bob"), 3, "Green");
        openSettings();
        // The two buttons come in no fixed order, so Family is found by its text.
        Button family = groupButton(0).getText().toString().equals("Family") ? groupButton(0) : groupButton(1);
        choose(family, R.id.delete_group);

        assertEquals(set("Work"), app.getSharedPreferences("groupsFriendsList", 0).getAll().keySet());
        assertEquals(1, ((LinearLayout) settings.findViewById(R.id.linear_button_layout)).getChildCount());
        assertEquals("Work", groupButton(0).getText().toString());
    }
}
