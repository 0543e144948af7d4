/*
 * Shows the voice packs known to the map engine and lets the user select, download or delete them.
 * The row count comes from the engine, but each row's pack comes from VoicePackHelper by sorted
 * position. Engine calls that need an index translate through VoicePackHelper's original-index
 * lookups. Downloads are started in the engine and then polled every 200 ms until they leave the
 * in-progress state. Data set observers are not kept, so rows are redrawn through invalidateViews
 * on the ListView given to setList, which must be set before any click or download runs.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.VoicePackHelper;

public class VoiceGuidanceAdapter extends ArrayAdapter<VoicePack>
{
    private Context mContext;
    /**
     * Set by setList; every click handler and the download poll call invalidateViews on it.
     */
    private ListView mListView;

    public VoiceGuidanceAdapter(Context context, int resource)
    {
        super(context, resource);
        mContext = context;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public int getCount()
    {
        // The count comes from the engine while items come from VoicePackHelper, so both must
        // report the same number of packs.
        return GTMapViewer.getInstance().voicePacksAvailable();
    }

    @Override
    public VoicePack getItem(int position)
    {
        // position is the sorted index, not the engine's own index.
        return VoicePackHelper.getInstance().getVoicePackByIndex(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    public void setList(ListView listView)
    {
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater voiceGuidanceListLayoutInflater;
        voiceGuidanceListLayoutInflater = LayoutInflater.from(parent.getContext());
        // Read once per row; the row click handler reads the pack again at click time so it sees
        // the current download state.
        final VoicePack voicePack = VoicePackHelper.getInstance().getVoicePackByIndex(position);

        View view;
        view = voiceGuidanceListLayoutInflater.inflate(R.layout.list_item_voice_pack, parent, false);

        final ImageView icon = view.findViewById(R.id.icon);
        final TextView text = view.findViewById(R.id.text);
        final TextView downloadName = view.findViewById(R.id.name);
        final ImageView delete = view.findViewById(R.id.btn_delete);
        final ImageView download = view.findViewById(R.id.btn_download);
        final RelativeLayout glayout = view.findViewById(R.id.container);
        final RelativeLayout contentlayout = view.findViewById(R.id.contentContainer);
        final LinearLayout loadinglayout = view.findViewById(R.id.downloadinglay);
        // Reset to full opacity because only the in-progress state dims the content.
        contentlayout.setAlpha(1.0f);
        text.setText(voicePack.getName());
        downloadName.setText(voicePack.getAnnouncer());

        delete.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_lightgrey_dark));

        download.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_lightgrey_dark));

        String iconPath = voicePack.getIcon();
        Drawable drawable = SkinHelper.getDrawable(mContext,iconPath);
        icon.setImageDrawable(drawable);

        downloadName.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_lightgrey_dark));
        text.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_lightgrey_dark));

        // -1 means no pack is selected; only the row whose sorted position equals the selection
        // gets the highlight colors.
        int selectedIndex = VoicePackHelper.getInstance().getSelected();

        if(selectedIndex != -1)
        {
            if(selectedIndex == position)
            {
                glayout.setBackgroundColor(SkinHelper.getColorByAttr(getContext(), R.attr.textColoAttr_selected_item_background));
                downloadName.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_text_lightgrey));
                text.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_text_lightgrey));
                delete.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_text_lightgrey));
            }
        }

        // Each state sets the visibility of the delete and download buttons, so a row never shows
        // both at once.
        switch (voicePack.getDownloadState())
        {
            case DOWNLOADED:
                loadinglayout.setVisibility(View.INVISIBLE);
                download.setVisibility(View.GONE);

                // German and English packs cannot be deleted, so their delete button stays hidden;
                // the delete handler checks the same codes again.
                if((voicePack.getLanguageCode().equals("de") || voicePack.getLanguageCode().equals("en")))
                {
                    delete.setVisibility(View.GONE);
                }
                else
                {
                    delete.setVisibility(View.VISIBLE);
                }
                break;

            case DOWNLOAD_IN_PROGRESS:
                contentlayout.setAlpha(0.25f);
                delete.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                loadinglayout.setVisibility(View.VISIBLE);
                break;

            case NOT_DOWNLOADED:
                delete.setVisibility(View.GONE);
                download.setVisibility(View.VISIBLE);
                loadinglayout.setVisibility(View.INVISIBLE);
                break;
        }

        delete.setOnClickListener(v -> {
            GTMapViewer map = GTMapViewer.getInstance();
            // Maps the sorted row position to the engine's index before reading the pack from the
            // engine.
            int originalIndex = VoicePackHelper.getInstance().getOriginalIndexBySortedIndex(position);
            final VoicePack currentvoicePack = map.voicePackByIndex(originalIndex);

            if(!currentvoicePack.getLanguageCode().equals("en") && !currentvoicePack.getLanguageCode().equals("de"))
            {
                String message = GTMapViewer.getInstance().getLocalization("voice_delete_message");
                // The localized message carries a {0} placeholder that is replaced with the pack's
                // name.
                message = message.replace("{0}", currentvoicePack.getName());

                GTSimpleChoiceDialog dialog = new GTSimpleChoiceDialog();
                dialog.setTitle(message);
                dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("delete_delete"), v13 -> {
                    // setDeleted takes the sorted position, while the language check above used
                    // the pack read through the engine index.
                    VoicePackHelper.getInstance().setDeleted(position);
                    mListView.invalidateViews();
                });
                // Cancel only closes the dialog.
                dialog.setNegativeButton(GTMapViewer.getInstance().getLocalization("messagebox_cancel"), v1 -> {});

                dialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), "");
            }
        });

        download.setOnClickListener(v -> startDownloadByVoicePack(voicePack));

        // A tap selects a downloaded pack, starts downloading a missing one and ignores one still
        // downloading; the rows are redrawn in every case.
        glayout.setOnClickListener(v -> {
            VoicePack voicePack1 = VoicePackHelper.getInstance().getVoicePackByIndex(position);

            switch (voicePack1.getDownloadState())
            {
                case DOWNLOADED:
                    VoicePackHelper.getInstance().setSelectedByVoicePack(voicePack1);
                    break;

                case DOWNLOAD_IN_PROGRESS:
                    break;

                case NOT_DOWNLOADED:
                    startDownloadByVoicePack(voicePack1);
                    break;
            }

            mListView.invalidateViews();
        });
        return view;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        // Reporting non-empty means the ListView never swaps in its empty view, even when there
        // are no packs.
        return false;
    }

    /**
     * Left empty, so notifyDataSetChanged reaches no observer; the ListView is redrawn only
     * through invalidateViews.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {

    }

    /**
     * Looks up the engine index of the pack; -1 means it was not found and nothing starts.
     */
    public void startDownloadByVoicePack(VoicePack voicePack)
    {
        int index = VoicePackHelper.getInstance().getOriginalIndexByVoicePack(voicePack);

        if(index != -1)
        {

            GTMapViewer.getInstance().voicePackStartDownload(index);
            // Redraws at once so the row shows the in-progress state.
            mListView.invalidateViews();

            // Poll the download state until the download is no longer in progress
            Handler h = new Handler();
            // new Handler() uses the calling thread's Looper, so this must run on a thread that
            // has one, such as the UI thread; the first check runs 200 ms later.
            h.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(GTMapViewer.getInstance().voicePackByIndex(index).getDownloadState() == VoicePack.DownloadState.DOWNLOAD_IN_PROGRESS)
                    {
                        // Reposts itself while the download runs, so the state is checked every
                        // 200 ms with no limit on how long.
                        h.postDelayed(this, 200);
                    }
                    else
                    {
                        // Only a finished download is selected, reported through
                        // voiceGuidanceUpdated and logged by language code; any other end state
                        // just redraws the rows.
                        if(GTMapViewer.getInstance().voicePackByIndex(index).getDownloadState() == VoicePack.DownloadState.DOWNLOADED)
                        {
                            GTMapViewer.getInstance().voicePackSelect(index);
                            VoicePackHelper.voiceGuidanceUpdated();
                            GoogleAnalyticsHelper.getInstance().voiceGuidanceChange(GTMapViewer.getInstance().voicePackByIndex(index).getLanguageCode());
                        }

                        mListView.invalidateViews();
                    }
                }
            }, 200);
        }
    }
}
