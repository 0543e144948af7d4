/*
 * Holds a section's display state, visibility, layout ids and link to its parent adapter, and
 * turns that state into a row count and a binding choice. The adapter reserves
 * getSectionItemsTotal rows for the section and builds holders through the get...ViewHolder
 * factories. It then calls onBindContentViewHolder, which sends each content row to the item,
 * loading or failed binder. Subclasses supply the content counts and the item holder and binding.
 * The notify methods forward changes to the parent, naming the section by its tag.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a {@link SectionedRecyclerViewAdapter}: an optional header, its content rows and,
 * while LOADING, one extra loading row after the content; a FAILED section shows one failed row.
 * The adapter sets the tag and itself as parent when the section is added.
 */
public abstract class Section {

    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * Starting as LOADED means a new section shows its content rows at once.
     */
    private State mState = State.LOADED;
    private boolean mVisible = true;
    private String mSectionTag;
    private SectionedRecyclerViewAdapter mParentAdapter;

    /**
     * Integer ids let null mark a row type the section lacks; the three-argument constructor
     * leaves the header null.
     */
    private Integer mHeaderResourceId;
    private int mItemResourceId;
    private Integer mLoadingResourceId;
    private Integer mFailedResourceId;

    /**
     * Section without header; a resource id of 0 means the section has no such row.
     */
    public Section(int itemResourceId, int loadingResourceId, int failedResourceId) {
        mItemResourceId = itemResourceId;
        // A 0 becomes null, which the getters pass on as "no such row". The item layout id is kept
        // as given.
        mLoadingResourceId = loadingResourceId != 0 ? loadingResourceId : null;
        mFailedResourceId = failedResourceId != 0 ? failedResourceId : null;
    }

    /**
     * The header id is stored as given, so any value here, 0 included, makes hasHeader true.
     */
    public Section(int headerResourceId, int itemResourceId, int loadingResourceId, int failedResourceId) {
        this(itemResourceId, loadingResourceId, failedResourceId);
        mHeaderResourceId = headerResourceId;
    }

    /**
     * A new state changes the row count, but nothing is notified here; the caller must refresh the
     * adapter afterwards, e.g. with notifyDataSetChanged.
     */
    public final void setState(State state) {
        mState = state;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isVisible() {
        return mVisible;
    }

    /**
     * Visibility is only stored here; getSectionItemsTotal does not read it.
     */
    public final void setVisible(boolean visible) {
        mVisible = visible;
    }

    public final boolean hasHeader() {
        return mHeaderResourceId != null;
    }

    /**
     * No constructor takes a footer layout, so sections have none.
     */
    public final boolean hasFooter() {
        return false;
    }

    public final Integer getHeaderResourceId() {
        return mHeaderResourceId;
    }

    public final Integer getFooterResourceId() {
        return null;
    }

    public final int getItemResourceId() {
        return mItemResourceId;
    }

    public final Integer getLoadingResourceId() {
        return mLoadingResourceId;
    }

    public final Integer getFailedResourceId() {
        return mFailedResourceId;
    }

    public void setSectionTag(String tag) {
        mSectionTag = tag;
    }

    public String getSectionTag() {
        return mSectionTag;
    }

    public void setParentAdapter(SectionedRecyclerViewAdapter adapter) {
        mParentAdapter = adapter;
    }

    /**
     * Rows the section occupies in the adapter: header, then the content (plus the loading row
     * while LOADING, or the single failed row when FAILED), then footer.
     */
    public final int getSectionItemsTotal() {
        // Worked example: with a header and 5 items, LOADING gives 5 + 1 + 1 = 7 rows, while
        // FAILED gives 1 + 1 = 2 whatever the content.
        int contentItems;
        switch (mState) {
            case LOADING:
                contentItems = getContentItemsTotal() + 1;
                break;
            case FAILED:
                contentItems = 1;
                break;
            default:
                contentItems = getContentItemsTotal();
                break;
        }
        return contentItems + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    /**
     * Binds a content row; position is the index within the section's content.
     */
    public final void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // FAILED is checked first, so every position binds the failed row. The loading row is the
        // one at index getContentItemsTotal, just past the content.
        if (mState == State.FAILED) {
            onBindFailedViewHolder(holder);
        } else if (mState == State.LOADING && position == getContentItemsTotal()) {
            onBindLoadingViewHolder(holder);
        } else {
            // In LOADED every position comes here; in LOADING, every position before the loading
            // row does.
            onBindItemViewHolder(holder, position);
        }
    }

    // Notifications go through the parent adapter; before the section is added they do nothing.

    public void notifySection() {
        // Calls go through the parent adapter, which finds this section by mSectionTag.
        if (mParentAdapter != null)
            mParentAdapter.notifySection(mSectionTag);
    }

    public void notifyHeader() {
        if (mParentAdapter != null)
            mParentAdapter.notifySectionHeader(mSectionTag);
    }

    public void notifyItem(int position) {
        if (mParentAdapter != null)
            mParentAdapter.notifySectionItem(mSectionTag, position);
    }

    /**
     * Refreshes the whole list, not just this section.
     */
    public void notifyDataSetChanged() {
        if (mParentAdapter != null)
            mParentAdapter.notifyDataSetChanged();
    }

    /**
     * Rows shown now; a collapsed section may report 0 here.
     */
    public abstract int getContentItemsTotal();

    /**
     * Items held, shown or not.
     */
    public abstract int getContentItemsCount();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    // Data modifiers: sections that hold no list of their own keep these defaults.

    public void addItem(Object item) {
    }

    /**
     * Returns the index the item was inserted at, or -1.
     */
    public int addItemOrder(Object item) {
        // The default inserts nothing, and callers can read -1 as "nothing changed".
        return -1;
    }

    /**
     * Returns the index the item was removed from, or -1.
     */
    public int removeItem(Object item) {
        // The default removes nothing and reports -1.
        return -1;
    }

    public void sort() {
    }

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // The default holder only wraps the view; override it to keep references to the header's
        // child views.
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * Fades the header in; subclasses bind their header and then call this.
     */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // loadAnimation builds a new animation on each call, so the header fades in every time it
        // is bound again, scrolling included.
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), android.R.anim.fade_in));
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        // While hasFooter is false, getSectionItemsTotal counts no footer row.
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getLoadingViewHolder(View view) {
        // Empty by default, like the failed row below; override it to bind a loading indicator.
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * With no override, the loading row shows its layout exactly as inflated.
     */
    public void onBindLoadingViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        // The default holder only wraps the view inflated from getFailedResourceId.
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * With no override, the failed row shows its layout unchanged.
     */
    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
    }
}
