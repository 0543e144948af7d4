/*
 * Registers an Updatable with ComputerUpdateHelper, triggers an immediate round through
 * ComputerUpdateHandler and runs the main looper, expecting at least one update. After removal,
 * three seconds of looper time must bring none.
 */
package com.lanvedex.mapviewer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvedex.mapviewer.androidbase.handler.ComputerUpdateHandler;
import com.lanvedex.mapviewer.interfaces.Updatable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComputerUpdateHelperTest {

    @Test
    public void refreshRoundsUpdateTheRegisteredUpdatables() {
        // A one-element array lets the lambda count, because it can only capture an effectively
        // final variable.
        int[] updates = {0};
        Updatable updatable = () -> updates[0]++;
        ComputerUpdateHelper.addUpdatable(updatable);
        ComputerUpdateHandler.getInstance().instantComputerUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(updates[0] > 0);

        ComputerUpdateHelper.removeUpdatable(updatable);
        int updatesBefore = updates[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(updatesBefore, updates[0]);
    }
}
