/*
 * Checks that RandomLayout wraps a tag to a new row, starting at the left padding, when it would
 * overrun the padded width.
 */
package com.app.junkao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RandomLayoutTest {

    @Test
    public void aTagThatDoesNotFitWithItsGapsAndPaddingWrapsToThePaddedStart() {
        RandomLayout tags = new RandomLayout(RuntimeEnvironment.getApplication());
        tags.setPadding(10, 0, 10, 0);
        for (int i = 0; i < 3; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            tag.setMinimumWidth(100);
            tag.setMinimumHeight(40);
            tags.addView(tag);
        }
        // An unspecified height lets the layout grow to fit a second row.
        tags.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tags.layout(0, 0, 320, tags.getMeasuredHeight());
        View second = tags.getChildAt(1);
        View third = tags.getChildAt(2);
        // Content spans 10 to 310 and the first tag takes 10 to 110, so 118 means an 8 px gap; a
        // third tag at 218 + 8 = 226 would end at 326, past 310, so it must wrap to 10 below the
        // second.
        assertEquals(118, second.getLeft());
        assertEquals(10, third.getLeft());
        assertTrue(third.getTop() >= second.getBottom());
    }
}
