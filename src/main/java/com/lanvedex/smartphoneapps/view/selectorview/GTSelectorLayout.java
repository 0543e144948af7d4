/*
 * Arranges a row or column of selector views, shows one as selected and reports taps to a listener
 * with the tapped position and a sort direction. Selectors come from inflated children in
 * onFinishInflate and from addSelector calls, all kept in one shared list of containers.
 * onAttachedToWindow then adds any unparented views to the layout, inserts dividers, wires clicks
 * and makes a default selection. onItemClick changes the selection: it updates every container,
 * calls the recolor hooks and the listener, and animates mSelectionPos. draw reads mSelectionPos
 * to paint a bar under the selected item, and onSizeChanged keeps the bar length at the width
 * divided by the selector count.
 */
package com.lanvedex.smartphoneapps.view.selectorview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.ArrayList;
import java.util.Collection;

public class GTSelectorLayout<T extends View> extends LinearLayout {

    public static final String POSITION_TAG = "selectorPosition";
    /**
     * Sentinel meaning "unset" for attribute values and for "no selection"; as a color it equals
     * 0xFFFFFFFF, so an opaque white divider color is treated as none.
     */
    protected static final int DEFAULT_VALUE = -1;

    protected Context mContext;
    protected OnItemClickListener mListener;
    /**
     * Order here is the position passed to the listener and used for the bar offset; views are
     * added to the layout in this order.
     */
    protected ArrayList<GTSelectorViewContainer<T>> mSelectors;

    /**
     * Stays null when no attributes are given, and is DEFAULT_VALUE without the count attribute;
     * either way addSelector then takes any number of selectors.
     */
    protected Integer mSelectorMaxNumber;
    /**
     * Divider color; null or DEFAULT_VALUE means no dividers are inserted.
     */
    protected Integer mDevider = null;
    /**
     * Color of the selection bar; while null, draw paints no bar and animateSelectionChange does
     * nothing.
     */
    protected Integer mSelectorColor = null;
    /**
     * Drawable resource id set as the background of every selector view when the views are added;
     * null or DEFAULT_VALUE leaves backgrounds unchanged.
     */
    protected Integer mSelectorBG = null;
    /**
     * Per-position background resource ids, filled only by parseAttributeSelectorBGArray and null
     * when that parse fails.
     */
    protected Integer[] mSelectorBGArray = null;

    protected boolean mUseTopDivider;

    //Animation
    protected float mSelectionPos = 0f;
    /**
     * mSelectionPos above is the bar's left edge in pixels and is moved by the animator;
     * mSelectionLength is the width of one slot and stays 0 until the view has a width, which
     * keeps animateSelectionChange from running.
     */
    protected float mSelectionLength = 0f;


    public GTSelectorLayout(Context context) {
        this(context, null);
    }

    public GTSelectorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GTSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all end here, and defStyleRes is not passed on. init must run
     * before parseAttributeSet, which reads mContext, and setWillNotDraw(false) makes the
     * framework call draw so the bar gets painted.
     */
    public GTSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        init(context);
        parseAttributeSet(attrs);

        setWillNotDraw(false);
    }

    protected void init(Context context) {
        mContext = context;
        mSelectors = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children declared in XML become non-changeable selectors here, in layout order; they
        // already have a parent, so addViewsToLayout does not add them again.
        addChildViewsToList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paints the whole layout in the main color and pads its top, so that color shows as a
        // strip above the selectors.
        if (mUseTopDivider) {
            setBackgroundColor(getResources().getColor(R.color.color_main));
            int topPadding = (int) getResources().getDimension(R.dimen.selectorTopDividerHeight);
            setPadding(0, topPadding, 0, 0);
        }

        //Recreate widget
        addViewsToLayout();
        // On a later attach the children already include the dividers, so the child count exceeds
        // the list size and dividers are not inserted twice; with 3 selectors and a divider color,
        // the first attach leaves 5 children.
        if (getChildCount() == mSelectors.size()) {
            addDividers();
        }
        setupClickListeners();

        //Retrieve selector status
        setupAscendingStatus();

        // Runs before mSelectionLength is computed, so on the first attach the length is still 0
        // and the default selection does not animate.
        makeDefaultSelection();
        // getWidth is 0 before the first layout; onSizeChanged recomputes this once the real width
        // is known.
        mSelectionLength = ((float) getWidth() / (float) mSelectors.size());
    }

    protected void makeDefaultSelection() {
        // Selects the first item when nothing is selected yet; does nothing if there are no selectors.
        if (!mSelectors.isEmpty() && getSelectedPosition() == DEFAULT_VALUE) {
            onItemClick(mSelectors.get(0).getView());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //Save Selectors status
        saveAscendingStatus();
        // Both are empty hooks in this class, so nothing is saved unless a subclass overrides
        // them.
        saveSelectedStatus();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Draws nothing if the color was never parsed or set.
        if (mSelectorColor != null) {
            int height = getHeight();

            Paint pt = new Paint();
            pt.setAntiAlias(true);
            pt.setColor(mSelectorColor);

            Path mPath = new Path();
            // The bar is a 4 dp tall rectangle along the bottom edge, from mSelectionPos to
            // mSelectionPos + mSelectionLength; with width 300, 3 selectors and position 1 it
            // covers x 100 to 200.
            mPath.moveTo(mSelectionPos, height - ViewHelper.dpToPx(mContext, 4));

            mPath.lineTo(mSelectionPos + mSelectionLength, height - ViewHelper.dpToPx(mContext, 4));

            mPath.lineTo(mSelectionPos + mSelectionLength, height);
            mPath.lineTo(mSelectionPos, height);
            mPath.close();

            canvas.drawPath(mPath, pt);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the slot length and moves the bar to the selected slot without animation;
        // with no selection getSelectedPosition gives -1, which places the bar one slot left of
        // the view.
        if (w != oldw || h != oldh) {
            mSelectionLength = ((float) getWidth() / (float) mSelectors.size());
            mSelectionPos = getSelectedPosition() * mSelectionLength;
        }

    }

    public GTSelectorLayout<T> setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Takes effect only when addViewsToLayout next runs, which happens on the next attach.
     */
    public GTSelectorLayout<T> setSelectorBackground(int selectorBackgroundId) {
        mSelectorBG = selectorBackgroundId;
        return this;
    }

    /**
     * Used from the next draw on; once set, taps also animate the bar.
     */
    public GTSelectorLayout<T> setSelectorColor(int color) {
        mSelectorColor = color;
        return this;
    }

    /**
     * Applied only when dividers are created during attach; dividers that already exist keep their
     * color.
     */
    public GTSelectorLayout<T> setDeviderColor(int deviderColor) {
        mDevider = deviderColor;
        return this;
    }

    /**
     * Appends a non-changeable selector at the end. Added views join the layout only at the next
     * onAttachedToWindow.
     */
    public GTSelectorLayout<T> addSelector(T selector) {
        addSelector(mSelectors.size(), selector, false);
        return this;
    }

    public GTSelectorLayout<T> addSelector(T selector, boolean changeable) {
        addSelector(mSelectors.size(), selector, changeable);
        return this;
    }

    /**
     * Silently ignored once the cap from mSelectorMaxNumber is reached; an index outside 0..size
     * makes ArrayList.add throw.
     */
    public GTSelectorLayout<T> addSelector(int index, T selector) {
        if (canSelectorBeAdded()) {
            mSelectors.add(index, new GTSelectorViewContainer<>(selector, false));
        }
        return this;
    }

    public GTSelectorLayout<T> addSelector(int index, T selector, boolean changeable) {
        if (canSelectorBeAdded()) {
            mSelectors.add(index, new GTSelectorViewContainer<>(selector, changeable));
        }
        return this;
    }

    /**
     * Position 0, a negative position and an out-of-range position all select the first selector,
     * so at least one selector must exist. Choosing the current item again flips its direction if
     * it is changeable.
     */
    public GTSelectorLayout<T> setSelectedSelector(int position) {
        if (position > 0 && position < mSelectors.size()) {
            onItemClick(mSelectors.get(position).getView());
        } else {
            onItemClick(mSelectors.get(0).getView());
        }

        return this;
    }

    /**
     * Only disables the view so it stops receiving taps; its container stays in the list and can
     * still be chosen through setSelectedSelector.
     */
    public GTSelectorLayout<T> setDisabledSelector(int position) {
        mSelectors.get(position).getView().setEnabled(false);
        return this;
    }

    //------------------------------------------------------
    // Getters
    //------------------------------------------------------

    public Integer getSelectorMaxNumber() {
        return mSelectorMaxNumber;
    }

    public Integer getSelectorViewSize() {
        return mSelectors.size();
    }

    protected ArrayList<GTSelectorViewContainer<T>> getSelectors() {
        return mSelectors;
    }

    public T getSeletorView(int position) {
        return mSelectors.get(position).getView();
    }

    /**
     * Returns the lowest index whose container is flagged, or DEFAULT_VALUE (-1) when none is;
     * each isSelected call also re-applies the view's selected state.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < mSelectors.size(); i++) {
            if (mSelectors.get(i).isSelected()) {
                return i;
            }
        }
        return DEFAULT_VALUE;
    }

    public Integer getSelectorBackground() {
        return mSelectorBG;
    }

    public Integer getSelectorColor() {
        return mSelectorColor;
    }

    //------------------------------------------------------
    // Listener
    //------------------------------------------------------

    public interface OnItemClickListener {
        /**
         * position is the index in the selector list; orderAsc is that container's direction,
         * which changes only when a changeable selector is tapped while already selected.
         */
        void onItemClick(int position, boolean orderAsc);
    }

    //------------------------------------------------------
    // Protected methods
    //------------------------------------------------------

    protected void parseAttributeSet(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = mContext.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GTSelectorLayout,
                    0, 0
            );

            try {
                // Styleable index 0 holds the maximum count; without it the value is
                // DEFAULT_VALUE, which canSelectorBeAdded treats as no cap.
                mSelectorMaxNumber = a.getInteger(0, DEFAULT_VALUE);
                parseAttributeSelectorColor(a);
                parseAttributeDeviderColor(a);
                parseAttributeSelectorBG(a);

            } finally {
                a.recycle();
            }
        }
    }

    protected void parseAttributeSelectorColor(TypedArray a) {
        try {
            // The color is set only when a value is present; when the attribute is absent the bar
            // stays off.
            mSelectorColor = a.hasValue(3) ? a.getColor(3, DEFAULT_VALUE) : null;
        } catch (Exception e) {
            mSelectorColor = null;
        }
    }

    protected void parseAttributeDeviderColor(TypedArray a) {
        try {
            // An absent value returns DEFAULT_VALUE, which addDividers treats as no dividers.
            mDevider = a.getColor(4, DEFAULT_VALUE);
        } catch (Exception e) {
            mDevider = DEFAULT_VALUE;
        }
    }

    protected void parseAttributeSelectorBG(TypedArray a) {
        try {

            // Reads a resource id, not a color; DEFAULT_VALUE leaves selector backgrounds alone.
            mSelectorBG = a.getResourceId(1, DEFAULT_VALUE);

        } catch (Exception e) {
            mSelectorBG = DEFAULT_VALUE;
        }
    }

    protected void parseAttributeSelectorBGArray(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = mContext.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GTSelectorLayout,
                    0, 0
            );

            try {
                // Needs a cap of 0 or more: a null cap fails on unboxing and the -1 default fails
                // on array size, and either exception leaves mSelectorBGArray null.
                mSelectorBGArray = new Integer[mSelectorMaxNumber];
                // Index 2 must name an array resource; if it is absent the id resolves to 0, the
                // lookup throws, and the catch sets the array to null.
                TypedArray iconArray = mContext.getResources().obtainTypedArray(a.getResourceId(2, 0));
                for (int i = 0; i < mSelectorMaxNumber; i++) {
                    mSelectorBGArray[i] = iconArray.getResourceId(i, DEFAULT_VALUE);
                }
                iconArray.recycle();

            } catch (Exception e) {
                mSelectorBGArray = null;
            } finally {
                a.recycle();
            }
        }
    }

    protected void addChildViewsToList() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast is unchecked under erasure, so a child of the wrong type fails only where
            // it is used as a T.
            mSelectors.add(new GTSelectorViewContainer<>((T) getChildAt(i)));
        }
    }

    protected void addViewsToLayout() {
        if (getOrientation() == HORIZONTAL) {
            addViewsHorizontally();
        } else {
            addViewsVertically();
        }
    }

    protected void addViewsHorizontally() {
        for (GTSelectorViewContainer<T> selectorViewContainer : mSelectors) {
            setBackgroundSelector(selectorViewContainer.getView());
            if (selectorViewContainer.getView().getParent() == null) {
                // Zero width with weight 1 gives each selector an equal share of the row; views
                // that already have a parent, such as inflated children, keep their own layout
                // params.
                addView(selectorViewContainer.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            }
        }
    }

    protected void addViewsVertically() {
        for (GTSelectorViewContainer<T> selectorViewContainer : mSelectors) {
            setBackgroundSelector(selectorViewContainer.getView());
            if (selectorViewContainer.getView().getParent() == null) {
                // Same as the horizontal case, but the height is shared equally.
                addView(selectorViewContainer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
        }
    }

    protected void setBackgroundSelector(View view) {
        if (mSelectorBG != null && mSelectorBG != DEFAULT_VALUE) {
            view.setBackgroundResource(mSelectorBG);
        }
    }

    protected void addDividers() {
        if (getOrientation() == HORIZONTAL) {
            addHorizontalDeviders();
        } else {
            addVerticalDividers();
        }
    }

    protected void addHorizontalDeviders() {
        if (mDevider != null && mDevider != DEFAULT_VALUE) {
            for (int i = 0; i < mSelectors.size() - 1; i++) {
                // Each divider goes at child index i*2+1, right after the i-th selector and
                // counting dividers already inserted: children A,B,C become A,d,B,C and then
                // A,d,B,d,C. This relies on the children being exactly the selectors in list
                // order.
                addView(createDivider(), i * 2 + 1, new LayoutParams((int) ViewHelper.dpToPx(mContext, 1), LayoutParams.MATCH_PARENT));
            }
        }
    }

    protected void addVerticalDividers() {
        if (mDevider != null && mDevider != DEFAULT_VALUE) {
            for (int i = 0; i < mSelectors.size() - 1; i++) {
                // Dividers here are 1 dp tall and full width, placed the same way as in the
                // horizontal case.
                addView(createDivider(), i * 2 + 1, new LayoutParams(LayoutParams.MATCH_PARENT, (int) ViewHelper.dpToPx(mContext, 1)));
            }
        }
    }

    protected View createDivider() {
        View divider = new View(mContext);
        divider.setBackgroundColor(mDevider);
        return divider;
    }

    protected void setupClickListeners() {
        for (GTSelectorViewContainer<T> selectorViewContainer : mSelectors) {
            // Runs on every attach and replaces any earlier click listener on these views, so taps
            // on every selector reach onItemClick.
            selectorViewContainer.getView().setOnClickListener(this::onItemClick);
        }
    }

    protected void onItemClick(View view) {
        // One pass over all selectors. The tapped one is selected or, if it is already selected
        // and changeable, has its direction flipped, and every other one is deselected. The
        // listener fires only in those two cases, so tapping a selected non-changeable item just
        // re-runs the bar animation. A view not in the list deselects everything.
        for (int i = 0; i < mSelectors.size(); i++) {
            if (view.equals(mSelectors.get(i).getView())) {
                if (!mSelectors.get(i).isSelected()) {
                    mSelectors.get(i).setSelected(true);
                    setImageDrawableWithSelectedColor(i);
                    callListener(mSelectors.get(i));
                } else if (mSelectors.get(i).isChangeable()) {
                    mSelectors.get(i).changeAscending();
                    setImageDrawableWithSelectedActivatedColor(i);
                    callListener(mSelectors.get(i));
                }
                animateSelectionChange(i);
            } else {
                mSelectors.get(i).setSelected(false);
                setImageDrawableWithDefaultColor(i);
            }
        }
    }

    protected void callListener(GTSelectorViewContainer<T> selectedSelectorViewContainer) {
        if (mListener != null) {
            // Containers do not override equals, so indexOf finds this exact container's position.
            mListener.onItemClick(mSelectors.indexOf(selectedSelectorViewContainer), selectedSelectorViewContainer.isAscending());
        }
    }

    protected boolean canSelectorBeAdded() {
        // There is no cap when mSelectorMaxNumber is null or DEFAULT_VALUE; with a cap of 3, the
        // fourth add is refused.
        return (mSelectorMaxNumber == null) || (mSelectorMaxNumber == DEFAULT_VALUE) || (mSelectors.size() < mSelectorMaxNumber);
    }

    protected boolean canAllSelectorBeAdded(Collection<T> c) {
        // Uses <= because it checks the size after adding all of them: with cap 4 and 2 present,
        // adding 2 more is allowed and adding 3 is not.
        return mSelectorMaxNumber == null || mSelectorMaxNumber == DEFAULT_VALUE || mSelectors.size() + c.size() <= mSelectorMaxNumber;
    }

    protected void animateSelectionChange(final int toPosition) {
        // Skipped until there is a bar color and a known slot length. Animates the bar's left edge
        // from where it is now to toPosition times the slot length, taking 300 ms in portrait and
        // 150 ms otherwise; each frame stores the value and invalidates so draw repaints.
        if ((mSelectorColor != null) && (mSelectionLength > 0)) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(mSelectionPos, toPosition * mSelectionLength);
            valueAnimator.setDuration((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? (300) : (150));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSelectionPos = (float) (animation.getAnimatedValue());
                    invalidate();
                }
            });
            valueAnimator.start();
        }
    }

    //Default methods
    protected void setupAscendingStatus() {
    }

    /**
     * Empty; onDetachedFromWindow calls both save hooks, and onAttachedToWindow calls
     * setupAscendingStatus before the default selection, so an override can restore directions
     * first.
     */
    protected void saveAscendingStatus() {
    }

    protected void saveSelectedStatus() {
    }

    /**
     * Empty recolor hooks that onItemClick calls by position: for a newly selected item, for a
     * deselected item, and for a selected item whose direction flipped.
     */
    protected void setImageDrawableWithSelectedColor(int position) {
    }

    protected void setImageDrawableWithDefaultColor(int position) {
    }

    protected void setImageDrawableWithSelectedActivatedColor(int position) {
    }

}
