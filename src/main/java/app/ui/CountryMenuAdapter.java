/*
 * Feeds an expandable list of RecordGroup headers, each expanding into its Record entries. Every
 * lookup reads visibleGroups, so group positions index that list and child positions index each
 * group's records list. Group rows show the title and child rows show the record name. Both kinds
 * of row pass the object's length field to the image view. Ids are plain positions, and the
 * expand, collapse and data-set-observer callbacks do nothing.
 */
package app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;

import java.util.ArrayList;

import app.model2.Record;
import app.model2.RecordGroup;

public class CountryMenuAdapter implements ExpandableListAdapter {

    public Context context = null;
    public ArrayList<RecordGroup> allGroups = null;
    public ArrayList<RecordGroup> visibleGroups = null;


    public CountryMenuAdapter(Context context, ArrayList<RecordGroup> recordGroups) {
        this.context = context;
        // Both lists are new ArrayLists holding the same RecordGroup objects. Adding to or
        // removing from one list leaves the other and the caller's list unchanged, though the
        // groups themselves are shared.
        allGroups = new ArrayList<RecordGroup>();
        allGroups.addAll(recordGroups);

        this.visibleGroups = new ArrayList<RecordGroup>();
        this.visibleGroups.addAll(recordGroups);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException if either position falls outside visibleGroups or that
        // group's records.
        ArrayList<Record> records = visibleGroups.get(groupPosition).records;
        return records.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        Record record = (Record) getChild(groupPosition, childPosition);

        // A row is inflated only when no view is offered for reuse. A reused row has its image and
        // text overwritten below for the new record.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater
                    .from(context);
            convertView = layoutInflater.inflate(
                    R.layout.childmenuhome_row, parent, false);
        }

        TextView name = (TextView) convertView
                .findViewById(R.id.tvCountryName);
        ImageView flag = (ImageView) convertView
                .findViewById(R.id.ivCountryFlag);


        // As in the group row, the record's length field is passed as a drawable resource id.
        flag.setImageResource(record.length);
        name.setText(record.name);


        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Record> records = visibleGroups.get(groupPosition).records;
        return records.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visibleGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visibleGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        RecordGroup group = (RecordGroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater
                    .from(context);
            convertView = layoutInflater.inflate(
                    R.layout.mainmenuhome_row, parent, false);
        }

        TextView nameView = (TextView) convertView
                .findViewById(R.id.tvContinentName);
        ImageView flagView = (ImageView) convertView.findViewById(R.id.ivContinentFlag);

        // group.length is used as a drawable resource id.
        flagView.setImageResource(group.length);
        nameView.setText(group.title);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when there are no visible groups. A list whose groups all have no records
        // still counts as non-empty.
        return visibleGroups.size() == 0;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        //Do nothing
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        //Do nothing
    }

    /**
     * The group id and the child id are packed together, so each child in each group has its own
     * combined id.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Example: group 2, child 3 gives 0x8000000200000003. Only the low 31 bits of the group id
        // and the low 32 bits of the child id are kept. The top bit is always set here, while
        // getCombinedGroupId returns the id unchanged. Group ids made from non-negative positions
        // therefore never equal a child id.
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32) | (childId & 0xFFFFFFFFL);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        //Do nothing
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        //Do nothing
    }

}
