/*
 * Shows a custom dialog listing a ListAdapter's items in one of two layouts. The rounded layout
 * has only a title and a plain list. The default layout adds a separator, a choice between a plain
 * list and a sectioned HeaderListView, an optional footer and project-specific styling. In the
 * plain-list cases, a tap on an item forwards to the caller's listener and then dismisses the
 * dialog.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.ComputerTypeAdapter;
import com.lanvedex.smartphoneapps.adapter.SectionAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.HeaderListView;

/**
 * This class provides a configurable Dialog for the use with a list.
 */

public class GTListDialog extends GTDialog {

    private ListAdapter mListAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private boolean mHasListHeader = false;
    private boolean mHasListFooter = false;

    private View mSeparator;
    private boolean mIsRoundedLayout = false;

    /**
     * Static and shared by all instances, and increased on each default-layout initFields, so each
     * HeaderListView gets a new id: the first gets 1, the next 2.
     */
    private static int headerLVId = 1;


    public GTListDialog() {
        isCustomDialog = true;
    }

    /**
     * Read in onCreateView, so it must be set before the dialog is shown.
     */
    public void useRoundedLayout(boolean state) {
        mIsRoundedLayout = state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View dialogView;


        if (mIsRoundedLayout) {
            dialogView = inflater.inflate(R.layout.list_dialog, container, false);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_chooser_list, container, false);
        }
        initFields(dialogView);
        return dialogView;
    }

    @Override
    protected void initFields(View dialogView) {


        // The rounded branch ignores the header and footer flags, mShowTitle and the separator.
        if (mIsRoundedLayout) {
            ((TextView) dialogView.findViewById(R.id.HeaderText)).setText(mTitleText);
            ListView lv = (ListView) dialogView.findViewById(R.id.contentList);
            lv.setAdapter(mListAdapter);
            lv.setOnItemClickListener((parent, view, position, id) -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                dismiss();
            });
        } else {

            TextView headerText = (TextView) dialogView.findViewById(R.id.dialog_header);
            headerText.setText(mTitleText);

            mSeparator = dialogView.findViewById(R.id.separator);
            // The separator is recolored from the skin for every project except these two.
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) && !ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
                mSeparator.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_darkgrey_dark, R.color.color_text_dark));

            // In this project a tap on the background cancels the dialog, so onCancel and any
            // cancel listener run.
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
                dialogView.findViewById(R.id.dialog_background).setOnClickListener(view -> GTListDialog.this.getDialog().cancel());

            ListView lv = (ListView) dialogView.findViewById(R.id.dialog_list);
            HeaderListView headerLv = (HeaderListView) dialogView.findViewById(R.id.dialog_header_list);
            headerLv.setId(headerLVId++);

            // The adapter must be both a SectionAdapter and a ComputerTypeAdapter, otherwise a
            // ClassCastException with an explanatory message is thrown; mOnItemClickListener is
            // not attached in this branch.
            if (mHasListHeader) {
                lv.setVisibility(View.GONE);
                try {
                    headerLv.setAdapter((SectionAdapter) mListAdapter);
                    ((ComputerTypeAdapter) mListAdapter).setDialog(getDialog());
                } catch (ClassCastException c) {
                    throw new ClassCastException("If you set hasListHeader than the adapter should extend ComputerTypeAdapter.");
                }
            } else {
                headerLv.setVisibility(View.GONE);
                lv.setAdapter(mListAdapter);
                lv.setOnItemClickListener((parent, view, position, id) -> {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(parent, view, position, id);
                    dismiss();
                });

                // sets position for already selected item in navigation list
                if (mListAdapter instanceof SectionAdapter) {
                    if (((SectionAdapter) mListAdapter).isInitSelectableItem()) {
                        int position = ((SectionAdapter) mListAdapter).getSelectableItemIndex();
                        lv.setSelection(position);
                    }

                }
            }

            TextView footerText = (TextView) dialogView.findViewById(R.id.dialog_footer);

            // The footer shows mFooterText from setFooter only when enabled; otherwise it is GONE.
            if (mHasListFooter) {
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(mFooterText);
            } else
                footerText.setVisibility(View.GONE);

            // Only the header text and separator hide; the list and footer stay.
            if (!mShowTitle) {
                headerText.setVisibility(View.GONE);
                mSeparator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The listener is used only by the plain-list branches.
     */
    public GTListDialog setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        this.mListAdapter = adapter;
        this.mOnItemClickListener = listener;
        return this;
    }

    public GTListDialog setHasListHeader(boolean hasListHeader) {
        this.mHasListHeader = hasListHeader;
        return this;
    }

    public GTListDialog setHasListFooter(boolean hasListFooter) {
        this.mHasListFooter = hasListFooter;
        return this;
    }


}
