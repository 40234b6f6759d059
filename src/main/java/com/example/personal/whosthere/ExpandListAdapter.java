/*
 * Feeds an expandable list from a list of group names and a map from each group name to its
 * friends' names: a group position indexes groupsList, and that name is the key for the group's
 * children in the map. Each row, group or child, is one platform layout whose text1 TextView shows
 * the name, and views handed back for reuse are filled again rather than inflated.
 */
package com.example.personal.whosthere;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the expandable list on the map screen: one row per group, its friends as the rows under it
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupsList;
    /**
     * Needs a key for every name in groupsList; getChildrenCount and getChild call size or get on
     * the lookup, so a missing key throws NullPointerException.
     */
    private HashMap<String, List<String>> friendsByGroup;

    public ExpandListAdapter(Context context, List<String> groupsList, HashMap<String, List<String>> friendsByGroup) {
        this.context = context;
        this.groupsList = groupsList;
        this.friendsByGroup = friendsByGroup;
    }

    @Override
    public int getGroupCount() {
        return groupsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendsByGroup.get(groupsList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return friendsByGroup.get(groupsList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the lists do and can't be stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View row(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false so the row takes the parent's layout params but the list adds
            // it itself.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
