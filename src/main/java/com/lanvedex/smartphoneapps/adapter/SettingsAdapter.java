/*
 * Adjusts rows bound by SettingsAdapterBase: after the base binding runs, it tints the icon dark,
 * sets the title and name text in bold and gives the switch a custom track drawable.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.graphics.Typeface;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem;

public class SettingsAdapter extends SettingsAdapterBase {

    public SettingsAdapter(){

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SettingsAdapterBase.ViewHolder viewHolder = (SettingsAdapterBase.ViewHolder) holder;
        SettingsItem item = getSettingItem(position);
        // Rows titled "settings_language_title" or "settings_system_voice_language" are left
        // untinted here; every row still gets the bold text and switch track below.
        if(!"settings_language_title".equals(item.getTitle()) && !"settings_system_voice_language".equals(item.getTitle())){
            Context context = ApplicationBase.getAppInstance().getApplicationContext();
            viewHolder.imgIcon.setImageTintList(context.getResources().getColorStateList(R.color.color_dark));
        }
        viewHolder.title.setTypeface(null,Typeface.BOLD);
        viewHolder.tvName.setTypeface(null,Typeface.BOLD);
        viewHolder.itemSwitch.setTrackResource(R.drawable.switch_track_shape);
    }
}
