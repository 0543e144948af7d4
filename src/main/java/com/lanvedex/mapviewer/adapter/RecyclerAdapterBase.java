/*
 * A generic RecyclerView adapter base that keeps a list of items and sends row clicks to one
 * optional listener, passing the position the row was bound with. Subclasses create and fill view
 * holders, and should call this onBindViewHolder so click handling follows the current enable
 * flag. The add and remove methods change only the backing list, so callers must notify the
 * adapter themselves; clear is the one mutator that notifies.
 */
package com.lanvedex.mapviewer.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Base Adapter Class for RecyclerViews
 *
 */
public abstract class RecyclerAdapterBase<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
	protected Context mContext;
	protected ArrayList<T> mItems;
	
	protected OnItemClickListener mOnItemClickListener;
	private boolean mIsEnableItemClick = true;
	
	public interface OnItemClickListener
	{
		public void onItemClickListener(View v, int index);
	}
	
	public RecyclerAdapterBase(Context context)
	{
		mContext = context;
		mItems = new ArrayList<>();
	}
	
	/**
	 * The given list is kept by reference, so later changes by the caller show up in the adapter,
	 * and the reverse.
	 */
	public RecyclerAdapterBase(Context context, ArrayList<T> items)
	{
		mContext = context;
		mItems = items;
	}
	
	@Override
	public void onBindViewHolder(VH vh, final int position)
	{
		// With clicks disabled the listener is cleared, so one set by an earlier bind does not stay
		// on a recycled view.
		if (mIsEnableItemClick)
			vh.itemView.setOnClickListener((v) ->
			{
				// The listener is read when the click happens, so a listener set after binding
				// still receives clicks.
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClickListener(v, position);
			});
		else
			vh.itemView.setOnClickListener(null);
	}
	
	@Override
	public int getItemCount()
	{
		return mItems.size();
	}
	
	public T getItem(int position)
	{
		return mItems.get(position);
	}
	
	/**
	 * Returns the backing list itself; edits made through it reach the adapter without any notify
	 * call.
	 */
	public ArrayList<T> getItems()
	{
		return mItems;
	}
	
	public void add(T item)
	{
		mItems.add(item);
	}
	
	public void add(int index, T item)
	{
		mItems.add(index, item);
	}
	
	public void addAll(T[] items)
	{
		mItems.addAll(Arrays.asList(items));
	}
	
	public void addAll(Collection<? extends T> items)
	{
		mItems.addAll(items);
	}
	
	public void addAll(int index, Collection<? extends T> items)
	{
		mItems.addAll(index, items);
	}
	
	public void remove(T item)
	{
		mItems.remove(item);
	}
	
	public void remove(int index)
	{
		mItems.remove(index);
	}
	
	public void clear()
	{
		mItems.clear();
		notifyDataSetChanged();
	}
	
	public OnItemClickListener getOnItemClickListener()
	{
		return mOnItemClickListener;
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener)
	{
		mOnItemClickListener = itemClickListener;
	}
	
	/**
	 * Every row is rebound because the click listener is only attached or cleared in
	 * onBindViewHolder; nothing is rebound when the value does not change.
	 */
	public void setEnableItemClick(boolean enableItemClick)
	{
		if (mIsEnableItemClick != enableItemClick)
		{
			mIsEnableItemClick = enableItemClick;
			notifyDataSetChanged();
		}
	}
}
