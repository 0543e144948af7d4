/*
 * A RecyclerView adapter that shows rows of an image resource and a text taken from two parallel
 * lists, filled through addItems, addImages or addTexts. Rows are inflated from
 * list_item_searchpos, and both image and text are tinted with color_dark. Each ViewHolder
 * registers itself as the row's click listener and forwards clicks with the adapter position to
 * the OnItemClickListener, if one is set.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.smartphoneapps.R;

import java.util.ArrayList;
import java.util.Arrays;

public class IconWithTextAdapter extends RecyclerView.Adapter<IconWithTextAdapter.ViewHolder> {
    /**
     * Must hold at least as many entries as mTexts, because binding indexes both lists by position
     * while the count comes from mTexts.
     */
    private ArrayList<Integer> mImgRes = new ArrayList<Integer>();
    private ArrayList<String> mTexts = new ArrayList<String>();
	private OnItemClickListener mClickListener;

	private Context mContext;
    
    public IconWithTextAdapter(Context context) {
    	mContext = context;
    }

    @Override
    public IconWithTextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_searchpos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconWithTextAdapter.ViewHolder holder, final int position) {
        // The drawable comes from the image list and the label from the text list at the same
        // index.
        holder.image.setImageResource(mImgRes.get(position));
        holder.image.setColorFilter(mContext.getResources().getColor(R.color.color_dark));
        holder.text.setText(mTexts.get(position));
        holder.text.setTextColor(mContext.getResources().getColor(R.color.color_dark));
    }

    @Override
    public int getItemCount() {
        // The count comes from the texts alone.
        return mTexts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    	ImageView image;
    	TextView text; 
        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.icon);
            text = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }
        
		@Override
		public void onClick(View view) {
			if(mClickListener != null){
				// getAdapterPosition gives the row's current position, which can be
				// RecyclerView.NO_POSITION (-1) while layout changes are pending.
				mClickListener.onItemClick(view, getAdapterPosition());
		    }
		}
    }
    
	// allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener listener){
		// A null listener makes clicks do nothing.
		this.mClickListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

	/**
	 * Appends images, then texts, to the ends of their lists, so arrays of equal length keep each
	 * image paired with the text at the same index.
	 */
	public void addItems(final Integer[] imgRes, final String[] text) {
		addImages(imgRes);
		addTexts(text);
	}
	public void addImages(final Integer[] imgRes) {
		this.mImgRes.addAll(Arrays.asList(imgRes));
	}
	public void addTexts(final String[] text) {
		this.mTexts.addAll(Arrays.asList(text));
	}
}
