/*
 * ListView that takes a SectionAdapter and also registers it as the item click listener, so the
 * adapter handles taps itself.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lanvedex.smartphoneapps.adapter.SectionAdapter;

/**
 * List of sections with header rows, filled from a {@link SectionAdapter}; a tap on a row reaches
 * the adapter's onRowItemClick, taps on headers are ignored.
 */
public class HeaderListView extends ListView {

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SectionAdapter adapter) {
        super.setAdapter(adapter);
        // Only this overload wires the click listener; an adapter set through the ListAdapter
        // overload gets no clicks.
        setOnItemClickListener(adapter);
    }
}
