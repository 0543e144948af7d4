/*
 * On its first attach, moves its declared children into a new inner RoundedLayout that fills it
 * and carries the background. The inner layout is added at index 0, and the original children are
 * added to it in their first order and with their own layout params. Subclasses set mBackground in
 * parseAttributes, which runs from the constructor after init creates the list.
 */
package com.lanvedex.mapviewer.view.roundedcorner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import java.util.ArrayList;

public abstract class OutlinedRoundedLayout extends RoundedLayout
{

	protected int mBackground;
	/**
	 * Filled once on first attach and then used to move the children into the inner layout.
	 */
	protected ArrayList<View> mContents;//原来的内容
	private boolean mLayoutsAdded;

	public OutlinedRoundedLayout(Context context) {
		this(context, null, 0);
	}

	public OutlinedRoundedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OutlinedRoundedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		parseAttributes(attrs);
	}


	protected abstract void parseAttributes(AttributeSet attrs);

	protected void init(){
		mContents = new ArrayList<View>();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs only on the first attach; a later attach would move the inner layout itself into mContents
		// and nest it.
		if(mLayoutsAdded){
			return;
		}
		mLayoutsAdded = true;
		getContents();

		addLayouts();
	}

	//把shell的contents转移到mContents
	protected void getContents(){
		// Every child is collected before removeAllViews, so the loop indices do not shift as it
		// goes.
		for(int i = 0; i < getChildCount(); i++){
			mContents.add(getChildAt(i));
		}
		removeAllViews();
	}

	//图层次序，由底到上
	protected void addLayouts(){
		addInnerRoundedLayout();
		addContents();
	}

	protected void addInnerRoundedLayout(){
		RoundedLayout roundedLayout = new RoundedLayout(this.getContext());
		// A nonzero mBackground resource wins; otherwise the inner layout reuses this layout's own
		// background drawable.
		if(mBackground != 0){
			roundedLayout.setBackgroundResource(mBackground);
		}else{
			roundedLayout.setBackground(this.getBackground());
		}
		//放在底层
		addViewInLayout(roundedLayout, 0, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
	}

	protected void addContents(){
		for(int i = 0; i < mContents.size(); i++){
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mContents.get(i).getLayoutParams();
			// Index 0 is the inner layout, since it was added first after all children were
			// removed.
			ViewGroup innerRoundedLayout = (ViewGroup) getChildAt(0);
			// Each child keeps its ConstraintLayout params, so its constraints still work inside
			// the inner ConstraintLayout.
			innerRoundedLayout.addView(mContents.get(i), i, layoutParams);
		}
	}
}
