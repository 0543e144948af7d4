/*
 * Fills a sectioned list with the computers from ComputerHelper, with one section per computer
 * group and one row per computer. It marks the row whose id equals the active computer id. The
 * constructor finds that row's flat index and passes it to the SectionAdapter base as the
 * selectable index. On a row click, after the base handling, the computer may be swapped for its
 * TranZX mapping when an ebike is connected. It is then pushed to GTMapViewer and the
 * ComputerView, and the dialog given through setDialog is dismissed, so setDialog must be called
 * before any row can be clicked.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.ComputerView;

import java.util.ArrayList;

public class ComputerTypeAdapter extends SectionAdapter{

    private Context mContext;
    private ArrayList<ComputerHelper.ComputerGroup> mComputers;
    private ComputerView mComputerView;
    /**
     * May be null; then no row is highlighted and the selectable index becomes -1.
     */
    private Integer mActiveComputerId;
    /**
     * Set only through setDialog and dismissed by onRowItemClick.
     */
    private Dialog mDialog;


    public ComputerTypeAdapter(ComputerView computerView, Context context, Integer actualComputerId) {
        mComputers = ComputerHelper.getInstance().getComputers();
        mContext = context;
        mComputerView = computerView;
        mActiveComputerId = actualComputerId;
        // Runs after mComputers and mActiveComputerId are assigned, because the index search reads
        // both through getRowItem and the id comparison.
        setSelectableItemIndex(getActiveComputerIndex());
    }

    @Override
    public int numberOfSections() {
        return mComputers.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Out-of-range sections and null groups count as empty, so the list asks for no rows
        // there.
        if (mComputers.size() > section && section >= 0)
        {
            ComputerHelper.ComputerGroup group = mComputers.get(section);
            if (group != null)
                return group.getComputers().size();
        }

        return 0;
    }


    @Override
    public Computer getRowItem(int section, int row) {
        // Unlike numberOfRows there is no bounds check here: an out-of-range section throws from
        // ArrayList.get, while a null group gives null.
        ComputerHelper.ComputerGroup group = mComputers.get(section);
        if (group != null)
        {
            return (Computer) group.getComputers().get(row);
        }
        return null;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
       return true;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        Computer computer = getRowItem(section, row);

        View itemView;
        // Recycled rows are reused, so the colours below are set in both the active and inactive
        // branch and a row never keeps another row's highlight.
        if(convertView==null){
            itemView = layoutInflater.inflate(mContext.getResources().getLayout(R.layout.list_item_text_with_icon), null);
        }
        else {
            itemView = convertView;
        }

        ImageView image = itemView.findViewById(R.id.icon);
        if (image != null)
        {
            // The icon is set only when the computer has an icon string that is a key in
            // ComputerHelper's icon map; the mapped value is the drawable resource id.
            if (computer.getIconString() != null && computer.getIconString() != "")
            {
                if (ComputerHelper.getInstance().getIconMap().containsKey(computer.getIconString()))
                {
                    int resourceId = (Integer) ComputerHelper.getInstance().getIconMap().get(computer.getIconString());

                    // Color defined Computer Images
                    image.setImageDrawable(SkinHelper.getDrawable(mContext, resourceId));
                }
            }
        }

        TextView text = (TextView) itemView.findViewById(R.id.text);
        text.setText(computer.getNameLong());

        // Comparing the int id with the Integer unboxes it, which is why the null check comes
        // first.
        if (mActiveComputerId != null && computer.getId() == mActiveComputerId) {
            itemView.setBackgroundColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_dark, R.color.color_black));

            image.setColorFilter(SkinHelper.getSelectedColor(mContext,
                    R.color.color_white, R.color.color_lightgrey_dark));

            int notSelectedColor = R.color.color_lightgrey_dark;

            // TranZX keeps light grey as the second text colour passed to SkinHelper, and other
            // projects use the main dark colour.
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                notSelectedColor = R.color.color_lightgrey_dark;
            } else {
                notSelectedColor = R.color.color_main_dark;
            }

            text.setTextColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_white, notSelectedColor));
        }
        else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            image.setColorFilter(SkinHelper.getSelectedColor(mContext,
                    R.color.color_dark, R.color.color_lightgrey_dark));
            text.setTextColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_dark, R.color.color_lightgrey_dark));
        }

        // Fischer rows show text only, drawn at size 20.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            image.setVisibility(View.GONE);
            text.setTextSize(20);
        }

        return itemView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ComputerHelper.ComputerGroup computerGroup = mComputers.get(section);

        View itemView;
        // Only a newly inflated header chooses its layout by project. The cast to TextView below
        // needs the root of either layout to be a TextView.
        if(convertView == null){
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                itemView = layoutInflater.inflate(mContext.getResources().getLayout(R.layout.simple_list_item), null);
            } else {
                itemView = layoutInflater.inflate(mContext.getResources().getLayout(android.R.layout.simple_list_item_1), null);
            }
        }
        else {
            itemView = convertView;
        }

        // Header background and text colours depend on the current project, with a default scheme
        // for all others.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            itemView.setBackgroundColor(SkinHelper.getColorByAttr(mContext, R.attr.textColoAttr_highlightPrimary));
            ((TextView) itemView).setTextColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_dark, R.color.color_black));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)){
            itemView.setBackgroundColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_tranzx_dark_blue, R.color.color_tranzx_dark_gray));
            ((TextView) itemView).setTextColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_white, R.color.color_tranzx_dark_blue));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)){
            itemView.setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_main));
            ((TextView) itemView).setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            itemView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_main, R.color.color_darkgrey_dark));
            ((TextView) itemView).setTextColor(SkinHelper.getSelectedColor(mContext,
                    R.color.color_dark, R.color.color_lightgrey_dark));
        }

        ((TextView) itemView).setText(computerGroup.getLocalisedGroupName());

        return itemView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section,
                               int row, long id) {
        // Base handling runs before the chosen computer is applied.
        super.onRowItemClick(parent, view, section, row, id);

        Computer computer = getRowItem(section, row);

        // With a TranZX ebike connected, ComputerView returns another computer id as a string for
        // the chosen one. It is parsed back to an int and looked up in the same category; a
        // non-numeric string would throw NumberFormatException.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            if (BleManager.getInstance().isDeviceConnected(DeviceType.UnknowEbike))
            {
                // Replace the chosen computer by the one mapped for the connected TranZX ebike
                String myInfoComputer = mComputerView.ChangeComputerIFTranzX(String.valueOf(computer.getId()));
                computer = GTMapViewer.getInstance().getComputer(Integer.parseInt(myInfoComputer), computer.getCategory());
            }
        }

        // Update computer fields on the computer details page
        GTMapViewer.getInstance().updateComputerValues(computer.getId(), computer.getCategory(), computer);

        // Set the GTMapViewer Computer for the Android app
        mComputerView.clearIconDrawable();
        // The old icon drawable is cleared first, so the view is set up fresh for the new
        // computer.
        mComputerView.setComputer(computer);
        // Needs setDialog to have been called, since mDialog has no other assignment.
        mDialog.dismiss();
    }

    public void setDialog(Dialog dialog){
        mDialog = dialog;
    }

    /**
     * Walks every flat list position, skips section headers, turns the rest into section and row,
     * and returns the first position whose computer id matches. It returns -1 when the id is null
     * or no row matches.
     */
    private int getActiveComputerIndex() {
        if ((mActiveComputerId != null)) {
            for (int index = 0; index < getCount(); index++) {
                int section = getSection(index);
                if (!isSectionHeader(index)) {
                    // just handle the row item
                    int row = getRowInSection(index);

                    Computer computer = getRowItem(section, row);
                    if (computer != null && computer.getId() == mActiveComputerId)
                        return index;
                }
            }
        }

        return -1;
    }
}
