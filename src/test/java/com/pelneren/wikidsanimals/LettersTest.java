/*
 * Tests the letters grid and the letter screen. The grid holds one cell per letter plus random,
 * and a tap on a cell's image or on the cell itself starts LettersMain with the letter in its
 * "Letter" extra. On LettersMain the horizontal strip switches the grid and the highlighted
 * letter, and random opens a term whose first letter becomes the current letter.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelneren.wikidsanimals.wikidslib.PlistReader;

import org.junit.Test;

import java.util.Arrays;

public class LettersTest extends AppTest {

    @Test
    public void theGridHasOneCellPerLetterAndATapOpensThatLetter() {
        LettersGridActivity grid = open(LettersGridActivity.class, null);
        GridView letters = grid.findViewById(R.id.lettersGridView);
        // 26 letters plus the random cell.
        assertEquals(27, letters.getAdapter().getCount());

        // Index 18 is s when a is 0.
        letters.getChildAt(18).findViewById(R.id.gridItemImage).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(LettersMain.class.getName(), opened.getComponent().getClassName());
        assertEquals("s", opened.getStringExtra("Letter"));

        // A tap on the cell outside its image.
        letters.performItemClick(letters.getChildAt(2), 2, 2);
        // Both tap paths start LettersMain with the letter in the same extra.
        assertEquals("c", shadowOf(grid).getNextStartedActivity().getStringExtra("Letter"));
    }

    private LettersMain openLetter(String letter) {
        return open(LettersMain.class, new Intent(app, LettersMain.class).putExtra("Letter", letter));
    }

    private static View stripImage(LettersMain screen, int index) {
        LinearLayout strip = screen.findViewById(R.id.lettersHorizontalLinearView);
        return strip.getChildAt(index).findViewById(R.id.gridItemImage);
    }

    @Test
    public void theStripSwitchesTheLetterAndItsHighlight() {
        LettersMain screen = openLetter("s");
        // The grid keeps the content file's order rather than sorting, so Sheep comes before Sea
        // Lion.
        assertEquals(Arrays.asList("Sheep", "Sea Lion", "Shark"), gridNames(screen));
        // The selected letter shows its _ns image; once another letter is chosen, s goes back to
        // its _ws image.
        assertTrue(shows(stripImage(screen, 18), drawable("s_letter_ns")));

        stripImage(screen, 2).performClick();
        idle(100);

        assertEquals(Arrays.asList("Cow"), gridNames(screen));
        assertEquals("c", screen.GetCurrentIdentifier());
        assertTrue(shows(stripImage(screen, 2), drawable("c_letter_ns")));
        assertTrue(shows(stripImage(screen, 18), drawable("s_letter_ws")));
    }

    @Test
    public void randomOpensATerm() {
        LettersMain screen = openLetter("a");

        // Index 26 is the entry after z, the random one.
        stripImage(screen, 26).performClick();
        idle(100);

        String title = shownTitle(screen);
        // GetFullTermByTermTitle returns null for an unknown title, so getTitle would throw unless
        // the shown title belongs to a real term.
        assertEquals(PlistReader.LoadContent(app).GetFullTermByTermTitle(title).getTitle(), title);
        // The screen switches to the random term's letter, the lower-cased first character of its
        // title, which is how PlistReader groups terms by letter.
        assertEquals(title.substring(0, 1).toLowerCase(), screen.GetCurrentIdentifier());
    }
}
