/*
 * Pins down the index arithmetic of two sectioned list adapters. SectionedRecyclerViewAdapter
 * flattens Section objects, each with a header, content rows and loading or failed states.
 * SectionAdapter flattens a section count and row counts, with headers in between. All positions
 * are flat adapter indices, and the expected values are traced by hand in the comments.
 */
package com.lanvedex.smartphoneapps.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionTest {

    /**
     * A minimal Section whose row count is fixed at construction. It builds no views, since only
     * the adapter's index mapping is under test.
     */
    static class Rows extends Section {
        int mRows;

        Rows(int header, int rows) {
            // The header argument and 1, 2, 3 go straight to Section.
            super(header, 1, 2, 3);
            mRows = rows;
        }

        @Override public int getContentItemsTotal() { return mRows; }
        @Override public int getContentItemsCount() { return mRows; }
        @Override public RecyclerView.ViewHolder getItemViewHolder(View view) { return null; }
        @Override public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void positionsMapToHeadersItemsAndStateRows() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        Rows first = new Rows(4, 2);
        Rows second = new Rows(4, 3);
        adapter.addSection(first);
        adapter.addSection(second);

        // header, 2 rows, header, 3 rows
        assertEquals(7, adapter.getItemCount());
        // Position 3 is the second section's header: 0 is the first header, 1 and 2 are its rows,
        // and 3 is the next header. A header has view type 0.
        assertEquals(0, adapter.getSectionItemViewType(3));
        assertSame(second, adapter.getSectionForPosition(3));
        // Position 5 is the second section's second row (4 is its first), so its index inside the
        // section is 1 and its view type is 2, the item type.
        assertEquals(1, adapter.getSectionPosition(5));
        assertEquals(2, adapter.getSectionItemViewType(5));

        // loading adds a row after the content; failed shows one row; hidden shows none
        first.setState(Section.State.LOADING);
        // Loading keeps the header at 0 and rows at 1 and 2, and puts the loading row at 3, with
        // type 3.
        assertEquals(3, adapter.getSectionItemViewType(3));
        first.setState(Section.State.FAILED);
        // Failed replaces the two rows with one row at position 1, with type 4. That gives 1 + 1 +
        // 1 + 3 = 6 items.
        assertEquals(4, adapter.getSectionItemViewType(1));
        assertEquals(6, adapter.getItemCount());
        first.setVisible(false);
        // Hidden, the first section contributes no positions, so position 0 is now the second
        // section's header.
        assertSame(second, adapter.getSectionForPosition(0));
    }

    @Test
    public void sectionAdapterSkipsHeadersForRows() {
        // Section s has s + 1 rows, so 1 and 2 rows. With a header each, that makes 5 positions.
        SectionAdapter adapter = new SectionAdapter() {
            @Override public int numberOfSections() { return 2; }
            @Override public int numberOfRows(int section) { return section + 1; }
            @Override public Object getRowItem(int section, int row) { return section + ":" + row; }
            @Override public View getRowView(int section, int row, View convertView, android.view.ViewGroup parent) { return null; }
            @Override public boolean hasSectionHeaderView(int section) { return true; }
        };

        // header, 0:0, header, 1:0, 1:1
        assertEquals(5, adapter.getCount());
        // Position 2 is the second section's header, after header 0 and row 0:0.
        assertEquals(true, adapter.isSectionHeader(2));
        assertEquals("1:1", adapter.getItem(4));
        // Position 4 is section 1, row 1, the item "1:1".
        assertEquals(1, adapter.getRowInSection(4));
    }
}
