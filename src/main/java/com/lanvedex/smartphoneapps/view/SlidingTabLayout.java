/*
 * Builds a row of tab labels for a lockable pager, one tab per pager page, and keeps the row and
 * the pager in step. setViewPager clears the old tabs and installs a page-change listener and a
 * strip adapter. The listener tracks the selected page and tells each page's content when it is
 * shown, left or changed. The adapter turns each localized page title into a clickable TextView,
 * and a click on a tab moves the pager. mSelectedPage is shared by the listener and the adapter,
 * and a selection made before the tabs exist is held in mPagerCreatorListener until the last tab
 * is built.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.adapter.GTPagerAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.List;

/**
 * A tab layout bound to a {@link ViewPagerCanLock}; it creates one tab per page of the pager.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final String TAG = SlidingTabLayout.class.getSimpleName();

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {
        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);
        int getTitleColor(int position);
        int getDividerColor(int position);
        int getHighlightColor(int position);
    }

    private static final int TAB_VIEW_PADDING_DIPS = 3;

    /**
     * Fixed once, when the class loads, from the current project type: 20 sp for that project, 13
     * sp otherwise. The project must therefore be configured before this class is first used.
     */
    private static final int TAB_VIEW_TEXT_SIZE_SP = ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)?20:13;

    /**
     * Index of the selected pager page. It is reset by setViewPager, written by onPageSelected,
     * and read by the listener and the adapter.
     */
    private int mSelectedPage = 0;
    private PageSelectedListener mPageSelectedListener;
    /**
     * Pending action stored when a page is selected before any tab exists; it is run and cleared
     * when the adapter builds the last tab.
     */
    private PagerCreatorListener mPagerCreatorListener;
    private final SlidingTabStrip mTabStrip;

    private Context mContext;
    private ViewPagerCanLock mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Minimum strip height in pixels, from 55 dp or 40 dp depending on the project. onLayout
     * applies it.
     */
    private int mMinHeight;
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mTabStrip = new SlidingTabStrip(context);
        mMinHeight = (int)ViewHelper.dpToPx((ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) ? 55 : 40);
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // While the tab strip still wraps its content, give it the fixed minimum height.
        if (mTabStrip.getLayoutParams().height == -2)
        {
            // The -2 checked above is WRAP_CONTENT. After this swap the height is fixed, so later
            // layout passes skip this branch.
            mTabStrip.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mMinHeight));
        }
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors that should be used for drawing the indicators
     *
     * @param colors an array of colors (argb format)
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void registerPageChangeListener(PageSelectedListener listener) {
        // Only one listener is kept; registering again replaces the previous one.
        mPageSelectedListener = listener;
    }

    /**
     * Sets the colors that should be used for drawing the divider
     *
     * @param colors an array of colors (argb format)
     */
    public void setDividerColors(int... colors) {
        mTabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPagerCanLock} for this layout.
     *
     * @param viewPager the ViewPagerCanLock to bind this layout to
     */
    public void setViewPager(ViewPagerCanLock viewPager) {

        // The old tabs are removed first so that binding again does not add a second set.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        mSelectedPage = 0;
        if (viewPager != null) {
            // The new listener casts the pager's adapter to BasePagerAdapter when it is created,
            // so the pager must already have such an adapter.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            mTabStrip.setAdapter(new SlidingTabAdapter());

            // Landscape with fewer than four pages gets 40 dp of side padding, which keeps the few
            // tabs away from the edges.
            if (mViewPager.getAdapter().getCount() < 4 && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                setPadding((int) ViewHelper.dpToPx(40), 0, (int)ViewHelper.dpToPx(40), 0);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Create a default view to be used for tabs.
     */
    protected TextView createDefaultTab(Context context, String title) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        // 3 dp are turned into pixels with the screen density; at density 2.0 this gives 6 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS
                * getResources().getDisplayMetrics().density);

        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(mTabStrip.getTitleColor(0));
        textView.setAllCaps(true);

        textView.setText(title);
        textView.setClickable(true);

        // This project uses a condensed light font looked up by resource name in the activity's
        // package, and it drops the vertical padding; other projects get the bold default
        // typeface.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            textView.setTypeface(TypeFaceHelper.getInstance().getTypeface(getResources().getIdentifier("open_sans_condensed_light", "font", ApplicationBase.getAppInstance().getActivity().getPackageName()), Typeface.DEFAULT));
            textView.setPadding(padding, 0, padding, 0);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    /**
     * Works like the single-title variant but shows shortTitle when the full title is judged too
     * wide for the display.
     */
    protected TextView createDefaultTab(Context context, String title, String shortTitle) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setAllCaps(true);
        int padding = (int) (TAB_VIEW_PADDING_DIPS
                * getResources().getDisplayMetrics().density);

        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(mTabStrip.getTitleColor(0));

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTypeface(TypeFaceHelper.getInstance().getTypeface(getResources().getIdentifier("open_sans_condensed_light", "font", ApplicationBase.getAppInstance().getActivity().getPackageName()), Typeface.DEFAULT));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Use the short title when the full one would be wider than a share of the display
        double textLength = (textView.getTextSize()*title.length());
        try
        {
            Point displaySize = new Point();
            ((WindowManager) ApplicationBase.getAppInstance().getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(displaySize);
            double widthPixel = displaySize.x;
            // A reported width of zero skips the check and keeps the full title.
            if (widthPixel != 0) {
                // The threshold is the display width divided by 2.5. For example, 13 sp at density
                // 2 is 26 px, times 20 characters gives 520 px; on a 1080 px wide display the
                // limit is 432, so the short title is used.
                double dpsOfTextView = (widthPixel / 2.5);
                if (dpsOfTextView < textLength)
                    title = shortTitle;
            }
        }
        catch (Exception ex)
        {
            // If the display size cannot be read, the error is logged and the full title stays.
            Log.i("Exception", ex.getMessage());
        }

        textView.setText(title);
        textView.setClickable(true);

        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * While set, the first onPageScrolled reports the initial page as displayed; any other
         * callback clears it.
         */
        boolean mFirstTime = true;
        /**
         * The page list is read once, when the listener is created.
         */
        List<? extends BasePagerContent> list = ((BasePagerAdapter)mViewPager.getAdapter()).getPages();

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Passes the scroll offset on so the strip can follow a swipe.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            if(mFirstTime){
                list.get(mSelectedPage).onPageDisplayed();
                mFirstTime = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mFirstTime = false;

            // Show current Page
            if (list.size() > mSelectedPage){
                if(state == ViewPager.SCROLL_STATE_IDLE) { // Scroll has finished -> render the new page
                    list.get(mSelectedPage).onPageDisplayed();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.onPageSelected(position);
            // Runs before mSelectedPage is updated, so it still refers to the page being left.
            list.get(mSelectedPage).onRemoveListeners(); // Remove List Listeners of the old Selected Page, avoid listeners being called twice
            mSelectedPage = position;
            mFirstTime = false;

            // The tab strip is positioned one page behind the selected page
            int tabPosition = (position == 0)?0:position-1;

            // No children means the adapter has not built the tabs yet, so the page is shown
            // directly and the tab move waits.
            if (mTabStrip.getChildCount() > 0){
                mTabStrip.setCurrentItem(tabPosition);
            }
            else {
                if (list.size() > mSelectedPage)
                    list.get(mSelectedPage).onPageDisplayed();

                // Tabs are not created yet -> apply the position once they are
                final int tabPage = tabPosition;
                // Only the latest pending position is kept; an earlier one is overwritten.
                mPagerCreatorListener = new PagerCreatorListener() {
                    @Override
                    public void pagesCreated() {
                       mTabStrip.setCurrentItem(tabPage);
                    }
                };
            }

            // Each content learns whether it is the newly selected page, compared with equals.
            for (BasePagerContent content : list)
                content.onPageChanged(content.equals(list.get(position)));

            list.get(position).onAddListeners();// Add List Listeners of the new Selected Page
            // The listener gets the content's own title here, but the pager adapter's page title
            // when the tabs are first built.
            if (mPageSelectedListener != null)
                mPageSelectedListener.TabSelected(list.get(position).getTitle());
        }

    }

    private interface PagerCreatorListener {
        void pagesCreated();
    }

    /**
     * Creates the tabs to use the Adapter in our base. Implemented as an internal class to be able to access fields
     * and methods from {@link SlidingTabLayout} easily
     */
    private class SlidingTabAdapter extends GTPagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            TextView tabView;
            String titleKey = mViewPager.getAdapter().getPageTitle(position).toString();
            // The pager's page title is used as a localization key.
            String title = GTMapViewer.getInstance().getLocalization(titleKey);

            // Turn escaped line breaks of the localization into real ones
            title = title.replace("\\n", "\n");

            tabView = null;
            // A localized text starting with '#' counts as missing. The two-title tab is used only
            // when both the title and the "_short" entry exist; otherwise the plain tab is created
            // below.
            if (title.charAt(0) != '#')
            {
                String shortTitle = GTMapViewer.getInstance().getLocalization(titleKey + "_short");
                shortTitle = shortTitle.replace("\\n", "\n");
                if (shortTitle.charAt(0) != '#')
                    tabView = createDefaultTab(mContext, title, shortTitle);
            }

            if(tabView == null)
                tabView = createDefaultTab(mContext, title);

            // Set the background to a common pressed state
            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectable background so a tab shows the usual pressed
            // feedback.
            mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            tabView.setBackgroundResource(outValue.resourceId);

            tabView.setOnClickListener(new TabClickListener());
            container.addView(tabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // If it's the last page that were created -> notify others
            if (position == getCount()-1)
            {
                // The deferred selection is applied once and then cleared, so it never runs twice.
                if(mPagerCreatorListener != null) {
                    mPagerCreatorListener.pagesCreated();
                    mPagerCreatorListener = null;
                }

                if(mPageSelectedListener != null)
                {
                    // After the last tab is built, the listener is told the title of the page that
                    // is currently selected.
                    mPageSelectedListener.TabSelected(mViewPager.getAdapter().getPageTitle(mSelectedPage).toString());
                }
            }
            return tabView;
        }

        @Override
        public float getPageSize(int position)
        {
            // Width fraction per tab: 0.3 when there are more than three pages, otherwise one
            // third each; three pages therefore fill the width exactly.
            return getCount() > 3 ?0.3f:0.33333334f;
        }

        @Override
        public int getCount() {
            return mViewPager.getAdapter().getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the tab view itself, so an identity check is enough.
            return view == o;
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the clicked tab's child index and selects the pager page with that same index.
            int tabCount = mTabStrip.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }

        }
    }

    /**
     * Receives a page title each time a page is selected and once after all tabs are built.
     */
    public interface PageSelectedListener{
        void TabSelected(String pageTitle);
    }
}
