/*
 * Tests of a category's term pages in the full version. A grid cell or a related term's button
 * opens that term in the pager, and the next and previous buttons move it and hide at the ends.
 * The big image cycles only while its page lives, and the description player answers replay and
 * play/pause. The @Before method opens CategoriesMain, and the tests read the shown page through
 * the inherited pager, shownTerm and shownTitle helpers.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.Before;
import org.junit.Test;

public class TermPagesTest extends AppTest {

    CategoriesMain screen;

    @Before
    public void openFarm() {
        // In the full version no farm term is locked, so all four farm terms can be opened and
        // paged.
        Utils.SetIsFullVersion(true);
        screen = open(CategoriesMain.class, null);
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void aGridTapOpensTheTerm() {
        tapCell(screen, 1);

        assertEquals("Horse", shownTitle(screen));
        TextView description = shownTerm(screen).findViewById(R.id.termDescription);
        // The page text must equal the term's text from the loaded content.
        assertEquals(PlistReader.LoadContent(app).GetFullTermByTermTitle("Horse").getText(), description.getText().toString());
    }

    @Test
    public void aRelatedTermButtonOpensThatTerm() {
        tapCell(screen, 1);

        shownTerm(screen).findViewById(R.id.termRelatedImageButton2).performClick();
        idle(100);

        // Zebra opens at pager item 3, so the pager moves to the related term's position instead
        // of staying on Horse's.
        assertEquals("Zebra", shownTitle(screen));
        assertEquals(3, pager(screen).getCurrentItem());
    }

    @Test
    public void nextAndPreviousMoveThePagerAndFollowThePosition() {
        tapCell(screen, 0);
        // At item 0 the previous button is INVISIBLE, not GONE, so it keeps its space in the
        // layout. At the last item, 3, the next button hides the same way.
        assertEquals(View.INVISIBLE, visibility(R.id.prevButton));
        assertEquals(View.VISIBLE, visibility(R.id.nextButton));

        tap(screen, R.id.nextButton);
        assertEquals(1, pager(screen).getCurrentItem());
        assertEquals(View.VISIBLE, visibility(R.id.prevButton));
        assertEquals(View.VISIBLE, visibility(R.id.nextButton));

        tap(screen, R.id.nextButton);
        tap(screen, R.id.nextButton);
        assertEquals(3, pager(screen).getCurrentItem());
        assertEquals(View.INVISIBLE, visibility(R.id.nextButton));

        tap(screen, R.id.prevButton);
        assertEquals(2, pager(screen).getCurrentItem());
        assertEquals(View.VISIBLE, visibility(R.id.nextButton));
    }

    @Test
    public void theBigImageCyclesUntilThePageIsDestroyed() {
        tapCell(screen, 0);
        // Big images are named after the lowercased title plus _b and a number. After 3000 ms the
        // first page shows image 2.
        String images = shownTitle(screen).toLowerCase() + "_b";
        View bigImage = shownTerm(screen).findViewById(R.id.termBigImage);
        idle(3000);
        assertTrue(shows(bigImage, drawable(images + 2)));

        // Two pages on, the pager destroys the first page's view.
        tap(screen, R.id.nextButton);
        tap(screen, R.id.nextButton);
        idle(3000);
        // bigImage still refers to the destroyed page's view. Finding image 2 there after another
        // 3000 ms shows that the cycling stopped with the page.
        assertTrue(shows(bigImage, drawable(images + 2)));
    }

    @Test
    public void replayAndPlayPauseDriveTheDescription() {
        tapCell(screen, 0);
        View page = shownTerm(screen);

        page.findViewById(R.id.descriptionReplayButton).performClick();
        // The player is fetched after replay, because a replay makes a new player, as the end of
        // this test shows.
        MediaPlayer description = screen.GetDescriptionPlayer();
        assertTrue(description.isPlaying());

        page.findViewById(R.id.descriptionPlayPauseButton).performClick();
        assertFalse(description.isPlaying());
        assertTrue(shows(page.findViewById(R.id.descriptionPlayPauseButton), R.drawable.play_button));

        page.findViewById(R.id.descriptionPlayPauseButton).performClick();
        assertTrue(description.isPlaying());
        assertTrue(shows(page.findViewById(R.id.descriptionPlayPauseButton), R.drawable.pause_button));

        // 200 ms of play moves the position past 0 before the pause. The final 0 therefore shows
        // that the replay started over with a new player.
        idle(200);
        page.findViewById(R.id.descriptionPlayPauseButton).performClick();
        page.findViewById(R.id.descriptionReplayButton).performClick();
        MediaPlayer replayed = screen.GetDescriptionPlayer();
        assertTrue(replayed != description && replayed.isPlaying());
        assertEquals(0, replayed.getCurrentPosition());
    }
}
