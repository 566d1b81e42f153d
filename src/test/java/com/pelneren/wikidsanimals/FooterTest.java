/*
 * Tests the footer through the categories screen that hosts it. The home button starts the main
 * activity and finishes the current one, and each mute tap flips the flag in Utils, the music
 * stream's mute state and the button image together. The prev and next buttons' visibility follows
 * the page position and page count passed to the footer.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.view.View;

import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.Test;

public class FooterTest extends AppTest {

    @Test
    public void homeOpensTheMainScreen() {
        CategoriesMain screen = open(CategoriesMain.class, null);

        tap(screen, R.id.castleHomeButton);

        // getNextStartedActivity returns the intent the shadow recorded, and the finishing check
        // shows that home replaces the screen instead of stacking on it.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void muteFlipsTheIconAndTheMusicStream() {
        CategoriesMain screen = open(CategoriesMain.class, null);
        // Robolectric's shadow AudioManager records stream mutes, so the test can read the state
        // back.
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        assertTrue(shows(screen.findViewById(R.id.muteButton), R.drawable.sound_on));

        tap(screen, R.id.muteButton);
        assertTrue(Utils.getIsMuted());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(shows(screen.findViewById(R.id.muteButton), R.drawable.sound_muted));

        // A second tap restores all three, so the toggle works both ways.
        tap(screen, R.id.muteButton);
        assertFalse(Utils.getIsMuted());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(shows(screen.findViewById(R.id.muteButton), R.drawable.sound_on));
    }

    private static void assertButtons(CategoriesMain screen, int prev, int next) {
        assertEquals(prev, screen.findViewById(R.id.prevButton).getVisibility());
        assertEquals(next, screen.findViewById(R.id.nextButton).getVisibility());
    }

    @Test
    public void navigationButtonsFollowThePosition() {
        CategoriesMain screen = open(CategoriesMain.class, null);
        FooterFragment footer = (FooterFragment) screen.getSupportFragmentManager().findFragmentById(R.id.footerFragment);

        // Cases: the first of five hides only prev, a middle one shows both, the last hides next,
        // and a single page hides both. Hidden buttons are INVISIBLE, not GONE, so they keep their
        // layout space.
        footer.ShowHideNavigationButtons(0, 5);
        assertButtons(screen, View.INVISIBLE, View.VISIBLE);
        footer.ShowHideNavigationButtons(2, 5);
        assertButtons(screen, View.VISIBLE, View.VISIBLE);
        footer.ShowHideNavigationButtons(4, 5);
        assertButtons(screen, View.VISIBLE, View.INVISIBLE);
        footer.ShowHideNavigationButtons(0, 1);
        assertButtons(screen, View.INVISIBLE, View.INVISIBLE);
    }
}
