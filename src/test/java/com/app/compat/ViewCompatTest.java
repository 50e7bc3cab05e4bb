/*
 * Checks that ViewCompat.getViewX gives the laid-out left plus the translation.
 */
package com.app.compat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewCompatTest {

    @Test
    public void getViewXReturnsTheLaidOutX() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(10, 0, 50, 20);
        view.setTranslationX(5);
        // Left 10 plus translation 5 is 15.
        assertEquals(15f, ViewCompat.getViewX(view), 0f);
    }
}
