/*
 * Checks the categories screen: the first category's grid and button highlight, switching to
 * another category, the random button opening a term page, and a recreated activity reopening the
 * term it showed. The names asserted are those of the bundled content file.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageButton;

import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class CategoriesTest extends AppTest {

    private int buttonImage(Activity screen, String category) {
        int id = app.getResources().getIdentifier(category + "_category_image_button", "id", app.getPackageName());
        // Button ids follow the pattern <category>_category_image_button; the shadow drawable
        // tells which resource the button's image was created from.
        return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCategoryButtonShowsItsTermsAndIsHighlighted() {
        CategoriesMain screen = open(CategoriesMain.class, null);
        // Farm is shown first; the selected category's button shows its _ns image, and the other
        // buttons show _category_button.
        assertEquals(Arrays.asList("Cow", "Horse", "Pig", "Sheep"), gridNames(screen));
        assertEquals(drawable("farm_category_ns"), buttonImage(screen, "farm"));

        screen.findViewById(R.id.forest_category_image_button).performClick();
        idle(100);

        assertEquals(Arrays.asList("Bear", "Deer", "Fox", "Wolf"), gridNames(screen));
        assertEquals(drawable("forest_category_ns"), buttonImage(screen, "forest"));
        assertEquals(drawable("farm_category_button"), buttonImage(screen, "farm"));
    }

    @Test
    public void randomOpensATerm() {
        CategoriesMain screen = open(CategoriesMain.class, null);

        screen.findViewById(R.id.random_category_image_button).performClick();
        idle(100);

        assertNotNull(pager(screen));
        assertNotNull(shownTerm(screen));
    }

    @Test
    public void aRecreatedScreenReopensTheTerm() {
        // Full version so a cell that may be locked in trial mode still opens; position 2 of the
        // farm grid is Pig.
        Utils.SetIsFullVersion(true);
        ActivityController<CategoriesMain> controller = Robolectric.buildActivity(CategoriesMain.class).setup();
        idle(100);
        tapCell(controller.get(), 2);
        assertEquals("Pig", shownTitle(controller.get()));

        // recreate destroys and rebuilds the activity with its saved state, as on rotation, so the
        // same title afterwards shows the open term survives through that state.
        controller.recreate();
        idle(100);

        assertEquals("Pig", shownTitle(controller.get()));
    }
}
