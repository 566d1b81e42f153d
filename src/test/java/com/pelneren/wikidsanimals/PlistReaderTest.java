/*
 * Tests of the content that PlistReader.LoadContent builds. In trial mode the one-argument lookups
 * page only through terms marked trial, while passing true lists all terms; the full version, set
 * through Utils before loading, lists them all. Position lookups count the whole list either way.
 * Every term's related titles must resolve to three terms.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Term;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlistReaderTest extends AppTest {

    /**
     * Reduces items to their display names, so lists compare with Arrays.asList in order.
     */
    private static List<String> names(ArrayList<IGridDisplayItem> items) {
        List<String> names = new ArrayList<>();
        for (IGridDisplayItem item : items)
            names.add(item.getDisplayName());
        return names;
    }

    @Test
    public void trialModePagesOnlyThroughTrialTerms() {
        PlistReader content = PlistReader.LoadContent(app);

        // In farm only Cow and Horse are trial. Positions still count the whole list, so position
        // 2 is Pig even in trial mode.
        assertEquals(Arrays.asList("Cow", "Horse", "Pig", "Sheep"), names(content.GetTermsPerCategory("farm", true)));
        assertEquals(Arrays.asList("Cow", "Horse"), names(content.GetTermsPerCategory("farm")));
        assertEquals(Arrays.asList("Sheep", "Sea Lion", "Shark"), names(content.GetTermsPerLetter("s", true)));
        assertEquals(Arrays.asList("Sea Lion"), names(content.GetTermsPerLetter("s", false)));
        assertEquals("Pig", content.GetTermByPositionInCategory(2, "farm").getTitle());
        assertEquals("Shark", content.GetTermByPositionInLetter(2, "s").getTitle());
        // Twenty random titles, each resolved through GetFullTermByTermTitle, must all be trial
        // terms.
        for (int i = 0; i < 20; i++)
            assertTrue(content.GetFullTermByTermTitle(content.GetRandomTerm()).getTermIsTrial());
    }

    @Test
    public void theFullVersionPagesThroughEveryTerm() {
        Utils.SetIsFullVersion(true);
        PlistReader content = PlistReader.LoadContent(app);

        assertEquals(Arrays.asList("Cow", "Horse", "Pig", "Sheep"), names(content.GetTermsPerCategory("farm")));
        assertEquals(Arrays.asList("Sheep", "Sea Lion", "Shark"), names(content.GetTermsPerLetter("s")));
        // Positions start at 0, so Pig, the third farm term, is at 2.
        assertEquals(2, content.GetTermPositionInCategory("Pig"));
        assertEquals("sea", content.GetTermCategory("Sea Lion"));
    }

    @Test
    public void everyRelatedTitleNamesATerm() {
        for (String category : Utils.GetCategoriesArray(app)) {
            // Passing true lists every term, trial or not, so all terms of every category are
            // checked.
            for (IGridDisplayItem item : PlistReader.LoadContent(app).GetTermsPerCategory(category, true)) {
                assertEquals(3, ((Term) item).getRelatedTerms().size());
                for (Term related : ((Term) item).getRelatedTerms())
                    assertNotNull(related);
            }
        }
    }
}
