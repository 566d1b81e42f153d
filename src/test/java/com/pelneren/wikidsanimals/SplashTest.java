/*
 * Tests that Splash opens MainActivity in two ways: once its own timers run out within the 10000
 * ms given to Host.runUntilStarted, or at once when its title is tapped.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void timersOpenTheMainScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        Intent next = Host.runUntilStarted(app, 10000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheTitleOpensTheMainScreenAtOnce() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        splash.findViewById(R.id.wikidsTitle).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
