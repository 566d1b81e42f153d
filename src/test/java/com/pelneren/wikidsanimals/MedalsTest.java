/*
 * Tests of the medal rewards. Viewing a term long enough raises a stored view count, and counts
 * that reach a stage earn a medal that flies in as a popup and fills the medal box. The medals
 * dialog shows the level each set has reached. Utils keeps the count and the static
 * ShouldShowMedal, MedalToShow and MedalSoundNumber that CheckIfNeedToShowMedal sets, so the tests
 * set or read these directly.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.Test;

public class MedalsTest extends AppTest {

    /**
     * Starts from a stored count of viewCount in the full version and opens the first cell. It
     * then waits term_count_delay_ms plus 100 ms, so the view counts once.
     */
    private CategoriesMain openFirstTermAfter(int viewCount) {
        Utils.SetIsFullVersion(true);
        Utils.UpdateTermViewCount(app, viewCount);
        CategoriesMain screen = open(CategoriesMain.class, null);
        tapCell(screen, 0);
        idle(app.getResources().getInteger(R.integer.term_count_delay_ms) + 100);
        return screen;
    }

    @Test
    public void aTermViewedLongEnoughRaisesTheCount() {
        openFirstTermAfter(0);

        assertEquals(1, Utils.GetTermsViewCount(app));
    }

    @Test
    public void reachingAStageShowsTheMedalAndFillsTheMedalBox() {
        int perMedal = app.getResources().getInteger(R.integer.term_count_per_medal);
        // The count starts one view short of a stage, so this view reaches exactly perMedal.
        CategoriesMain screen = openFirstTermAfter(perMedal - 1);
        assertEquals(perMedal, Utils.GetTermsViewCount(app));

        // The medal popup appears once the reader moves on to the next page.
        tap(screen, R.id.nextButton);

        DialogFragment popup = (DialogFragment) screen.getFragmentManager().findFragmentByTag("ShowMedal");
        assertNotNull(popup);
        ImageView medal = popup.getView().findViewById(R.id.flyingMedal);
        assertEquals(drawable("medal_1_1"), shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertTrue(shows(screen.findViewById(R.id.medalBox), R.drawable.medal_box_full));

        // The new page's sound starts once the medal has had its time.
        idle(3500);
        assertTrue(screen.GetTitlePlayer().isPlaying());

        // A page left while its medal shows starts no sound.
        Utils.ShouldShowMedal = true;
        // ShouldShowMedal is set by hand so the next move shows a medal. The second tap leaves
        // that page while its medal is up, and after 3500 ms the title player is still the same
        // object, so no new sound began.
        tap(screen, R.id.nextButton);
        tap(screen, R.id.nextButton);
        MediaPlayer title = screen.GetTitlePlayer();
        idle(3500);
        assertSame(title, screen.GetTitlePlayer());
    }

    private int medalImage(DialogFragment display, int id) {
        return shadowOf(((ImageView) display.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theMedalsDisplayShowsTheEarnedStages() {
        int perMedal = app.getResources().getInteger(R.integer.term_count_per_medal);
        // perMedal * 4 views is stage 4. Three stages fill set 1 to level 3 and the fourth starts
        // set 2 at level 1, so set 3 is still empty.
        Utils.UpdateTermViewCount(app, perMedal * 4);
        CategoriesMain screen = open(CategoriesMain.class, null);

        tap(screen, R.id.medalBox);

        DialogFragment display = (DialogFragment) screen.getFragmentManager().findFragmentByTag("MedalsDialog");
        assertEquals(drawable("medal_1_3"), medalImage(display, R.id.medal1));
        assertEquals(drawable("medal_2_1"), medalImage(display, R.id.medal2));
        assertEquals(drawable("medal_empty"), medalImage(display, R.id.medal3));
    }

    @Test
    public void checkIfNeedToShowMedalPicksTheSetAndLevel() {
        int perMedal = app.getResources().getInteger(R.integer.term_count_per_medal);
        CategoriesMain screen = open(CategoriesMain.class, null);

        // Stage 1 gives medal_1_1 with sound 0, and stage 3 gives medal_1_3 with sound 1. So three
        // levels make a set, and stage 17 is set 6 at level 2.
        screen.CheckIfNeedToShowMedal(perMedal);
        assertTrue(Utils.ShouldShowMedal);
        assertEquals(drawable("medal_1_1"), Utils.MedalToShow);
        assertEquals(0, Utils.MedalSoundNumber);

        screen.CheckIfNeedToShowMedal(perMedal * 3);
        assertEquals(drawable("medal_1_3"), Utils.MedalToShow);
        assertEquals(1, Utils.MedalSoundNumber);

        screen.CheckIfNeedToShowMedal(perMedal * 17);
        assertEquals(drawable("medal_6_2"), Utils.MedalToShow);

        // A count one past a stage is no stage, so the flag turns false.
        screen.CheckIfNeedToShowMedal(perMedal * 17 + 1);
        assertFalse(Utils.ShouldShowMedal);

        // Past the last medal nothing is decided.
        Utils.ShouldShowMedal = true;
        // The flag was set true by hand first. Finding it still true afterwards shows the call
        // left it alone, together with the stage 17 medal.
        screen.CheckIfNeedToShowMedal(perMedal * 18);
        assertTrue(Utils.ShouldShowMedal);
        assertEquals(drawable("medal_6_2"), Utils.MedalToShow);
    }
}
