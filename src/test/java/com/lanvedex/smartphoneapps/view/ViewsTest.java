/*
 * Robolectric tests for three custom views, each built on the test application's context and
 * checked through one visible result. They cover an edit text that drops emoji while keeping
 * filters set on it, a selector layout made both in code and from an empty attribute set, and a
 * triangles layout given just a left size.
 */
package com.lanvedex.smartphoneapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.PointF;
import android.text.InputFilter;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorLayout;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void emojiFilterDropsEmojiAndKeepsOtherFilters() {
        EmojiFilterEditText edit = new EmojiFilterEditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        // The expected text shows the length limit counts what is left after the emoji go: "Tour
        // Alps" is ten characters, cut to eight.
        edit.setText("Tour \uD83D\uDEB2\u2764\uFE0F Alps");

        assertEquals("Tour  Al", edit.getText().toString());
    }

    @Test
    public void selectorsAddedInCodeAreKeptWithoutACountAttribute() {
        Context context = RuntimeEnvironment.getApplication();
        GTSelectorLayout<View> built = new GTSelectorLayout<>(context);
        built.addSelector(new View(context)).addSelector(new View(context));
        // An attribute set with no attributes, like a layout inflated without a count.
        GTSelectorLayout<View> inflated = new GTSelectorLayout<>(context, Robolectric.buildAttributeSet().build());
        inflated.addSelector(new View(context));
        assertEquals(2, (int) built.getSelectorViewSize());
        assertEquals(1, (int) inflated.getSelectorViewSize());
    }

    @Test
    public void trianglesWithoutARightColumnAreLaidOut() {
        // Only sizeLeft is set, so the layout has no right column.
        TrianglesLayout triangles = new TrianglesLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.sizeLeft, "1").build());
        // A one-slot array lets the anonymous handler store the point it receives.
        PointF[] peak = new PointF[1];
        triangles.setTrianglesIntersectionChangeHandler(new TrianglesLayout.TrianglesIntersectionChangeHandler() {
            @Override
            public void onInterSectionChanged(PointF intersection) {
                peak[0] = intersection;
            }

            @Override
            public void onTopLeftTrianglePositionChanged(PointF position) {
            }
        });
        // Exact 480 by 800 specs, then layout, must be enough to report an intersection before the
        // assertion runs.
        triangles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        triangles.layout(0, 0, 480, 800);
        assertNotNull(peak[0]);
    }
}
