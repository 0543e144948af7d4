/*
 * Shows a dialog with an optional title, a list filled by a caller-supplied VoiceGuidanceAdapter,
 * and an optional footer text; tapping the container layout closes it. Callers chain setAdapter
 * and setHasListFooter on a new instance before the view is created, because initFields reads both
 * while onCreateView inflates the layout. The title and footer strings and the title switch come
 * from the inherited GTDialog fields.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.VoiceGuidanceAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.HeaderListView;

public class GTVoiceGuidanceDialog extends GTDialog {
	private ListView mList;
	
	private VoiceGuidanceAdapter mListAdapter;

	private boolean mHasListFooter;
	
	/**
	 * Shared by every instance: each inflated dialog gives its hidden header list the current
	 * value and then increments it, so two dialogs inflated in turn get ids 1 and 2.
	 */
	private static int headerLVId = 1; 
	
	public GTVoiceGuidanceDialog() {
		this.isCustomDialog = true;
		mHasListFooter = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.dialog_voice_guidance, container, false);
		
		initFields(rootView);
        
        return rootView;
	}
	
	@Override
	protected void initFields(View rootView)
	{
        TextView textViewHeader = (TextView)rootView.findViewById(R.id.dialog_header);
        textViewHeader.setText(mTitleText);
        
        View separatorView = rootView.findViewById(R.id.separator);
        separatorView.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_darkgrey_dark, R.color.color_text_dark));
        
        mList = (ListView)rootView.findViewById(R.id.dialog_list);
        
        HeaderListView headerListView = (HeaderListView)rootView.findViewById(R.id.dialog_header_list);
        headerListView.setId(headerLVId++);
        headerListView.setVisibility(View.GONE);
        
        // mListAdapter is null here unless setAdapter was called before the view was created.
        mListAdapter.setList(mList);
        mList.setAdapter(mListAdapter);
        
        // Runs after setAdapter, so the adapter's rows are already attached when the list is
        // sized.
        GTUtils.setListViewHeightBasedOnChildren(mList);
        
        TextView footerTextView = (TextView)rootView.findViewById(R.id.dialog_footer);

        if(mHasListFooter)
		{
        	footerTextView.setVisibility(View.VISIBLE);
        	footerTextView.setText(mFooterText);
		}
		else
		{
			footerTextView.setVisibility(View.GONE);
		}

        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.linearLayout4);
        linearLayout.setOnClickListener(v -> dismiss());
        
        // Hiding the title also hides the separator line below it.
        if(!mShowTitle)
		{
			textViewHeader.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
		}
	}
	
	public GTVoiceGuidanceDialog setAdapter(VoiceGuidanceAdapter listAdapter)
	{
		mListAdapter = listAdapter;
		
		return this;
	}
	
	public GTVoiceGuidanceDialog setHasListFooter(boolean hasListFooter)
	{
		mHasListFooter = hasListFooter;
		
		return this;
	}
}
