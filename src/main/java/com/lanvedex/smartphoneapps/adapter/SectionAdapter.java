/*
 * Maps each flat list position to a section and a row, so subclasses describe their data as
 * sections of rows while the list widget sees one flat sequence. getCount, getSection and
 * getRowInSection each walk the sections from the first one and subtract each section's size (its
 * rows plus one if it has a header). Every lookup therefore costs time linear in the section count
 * and calls numberOfRows and hasSectionHeaderView again. getView, getItem, getItemViewType,
 * isEnabled and onItemClick all go through these lookups, so the subclass's counts must not change
 * between the list's calls.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter built from sections and their rows. Each section with a header view takes one
 * list position before its rows. Used by {@link com.lanvedex.smartphoneapps.view.HeaderListView},
 * which passes row clicks on as onRowItemClick(section, row).
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * These values are returned by getItemViewType and must stay below getViewTypeCount (2), or
     * the list's view recycling breaks.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;

    /**
     * List position of the item to show as selected when the list opens; -1 for none.
     */
    private int mSelectableItemIndex = -1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    public void setSelectableItemIndex(int index) {
        mSelectableItemIndex = index;
    }

    public int getSelectableItemIndex() {
        return mSelectableItemIndex;
    }

    public boolean isInitSelectableItem() {
        return mSelectableItemIndex >= 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Example: section 0 has 3 rows and a header, section 1 has 2 rows and no header, so the
        // count is 4 + 2 = 6.
        for (int s = 0; s < numberOfSections(); s++) {
            count += numberOfRows(s) + (hasSectionHeaderView(s) ? 1 : 0);
        }
        return count;
    }

    /**
     * Section of a list position; -1 past the end.
     */
    public int getSection(int position) {
        for (int s = 0; s < numberOfSections(); s++) {
            int size = numberOfRows(s) + (hasSectionHeaderView(s) ? 1 : 0);
            // With that example, position 5 fails here for section 0 (size 4) and becomes 1, then
            // 1 < 2 returns section 1.
            if (position < size) {
                return s;
            }
            position -= size;
        }
        return -1;
    }

    /**
     * Row of a list position within its section; -1 for a header or a position past the end.
     */
    public int getRowInSection(int position) {
        for (int s = 0; s < numberOfSections(); s++) {
            int header = hasSectionHeaderView(s) ? 1 : 0;
            int size = numberOfRows(s) + header;
            if (position < size) {
                // A headed section's first position gives 0 - 1 = -1, which is how headers are
                // recognised; its next position gives row 0.
                return position - header;
            }
            position -= size;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        int section = getSection(position);
        // The section >= 0 check is needed because a past-the-end position also yields -1 from
        // getRowInSection.
        return section >= 0 && hasSectionHeaderView(section) && getRowInSection(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        // Headers have no data item, so they yield null instead of calling getRowItem.
        return isSectionHeader(position) ? null : getRowItem(getSection(position), getRowInSection(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes when rows are added or removed above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling headers keeps the list from treating them as clickable or selectable.
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        if (isSectionHeader(position)) {
            // This is reached only when hasSectionHeaderView is true for the section, so a
            // subclass must override both methods together.
            return getSectionHeaderView(section, convertView, parent);
        }
        return getRowView(section, getRowInSection(position), convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on headers are dropped; the id passed on is the list position from getItemId.
        if (!isSectionHeader(position)) {
            onRowItemClick(parent, view, getSection(position), getRowInSection(position), id);
        }
    }
}
