package com.lanvedex.smartphoneapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void lockedPagerRefusesToPage() {
        ViewPagerCanLock pager = new ViewPagerCanLock(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);

        assertTrue(pager.onTouchEvent(down));
        pager.setLocked(true);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void emojiFilterDropsEmojiAndKeepsOtherFilters() {
        EmojiFilterEditText edit = new EmojiFilterEditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        edit.setText("Tour \uD83D\uDEB2\u2764\uFE0F Alps");

        assertEquals("Tour  Al", edit.getText().toString());
    }
}
