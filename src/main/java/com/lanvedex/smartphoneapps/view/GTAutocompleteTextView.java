/*
 * Autocomplete field that offers suggestions with nothing typed: enoughToFilter drops the
 * character threshold, and gaining focus with blank text starts filtering right away.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class GTAutocompleteTextView extends AutoCompleteTextView {


	public GTAutocompleteTextView(Context context) {
		super(context);
	}

	public GTAutocompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GTAutocompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Trimming makes whitespace-only text count as blank; without an adapter there is nothing
		// to filter.
		if (focused && getAdapter() != null
				&& getText().toString().trim().length() == 0) {
			performFiltering(getText(), 0);
		}
	}
}
