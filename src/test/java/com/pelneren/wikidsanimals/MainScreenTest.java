/*
 * Robolectric tests of the main screen. Its two signs each start another screen, and a second back
 * press within two seconds leaves for the home screen. The parents' button opens a gate that only
 * a touch held over 3000 ms passes, and the parents' area starts a store link or an email chooser.
 * Every test opens its own MainActivity and reads the intents it started from the activity's
 * shadow.
 */
package com.pelneren.wikidsanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainScreenTest extends AppTest {

    @Test
    public void signsOpenTheLettersGridAndTheCategories() {
        MainActivity main = open(MainActivity.class, null);
        tap(main, R.id.lettersSignButton);
        assertEquals(LettersGridActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A new MainActivity is opened for the categories sign, because the first one is finishing
        // after the letters tap.
        main = open(MainActivity.class, null);
        tap(main, R.id.categoriesSignButton);
        assertEquals(CategoriesMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        // back_pressed is static, so it is set with a null receiver. Resetting it to 0 keeps a
        // press time left by an earlier test from making the first press below count as the
        // second.
        Field backPressed = MainActivity.class.getDeclaredField("back_pressed");
        backPressed.setAccessible(true);
        backPressed.setLong(null, 0);
        MainActivity main = open(MainActivity.class, null);

        main.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 1500 ms lies inside the two-second window, so this press leaves the app and starts an
        // intent with the home category.
        idle(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * The gate measures a hold in wall-clock time.
     */
    private static void hold(View view, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Real sleeping, not idle, makes the held time pass. The idle(100) afterwards lets the
        // dialog changes that follow the up event run.
        Thread.sleep(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
    }

    private static DialogFragment openGate(MainActivity main) {
        tap(main, R.id.forParentsButton);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ParentalGateDialog");
    }

    private static DialogFragment parentsArea(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ParentsDialog");
    }

    @Test
    public void theGateOpensTheParentsAreaOnlyAfterAHoldOverThreeSeconds() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        DialogFragment gate = openGate(main);
        assertTrue(gate.getDialog().isShowing());

        // 200 ms is far below the limit, so the gate stays up and no parents' dialog exists. The
        // 3100 ms hold below passes, so the gate is removed and the parents' dialog is added.
        hold(gate.getView(), 200);
        assertNull(parentsArea(main));
        assertTrue(gate.getDialog().isShowing());

        hold(gate.getView(), 3100);
        assertNotNull(parentsArea(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ParentalGateDialog"));
    }

    @Test
    public void theGateNeedsMoreThan3000Milliseconds() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        DialogFragment gate = openGate(main);
        // onTouchEnded is private and takes the held time in ms, so calling it by reflection
        // checks the boundary exactly, without sleeping. 3000 fails and 3001 passes, so the gate
        // needs strictly more than 3000.
        Method touchEnded = ParentalGateFragment.class.getDeclaredMethod("onTouchEnded", long.class);
        touchEnded.setAccessible(true);

        touchEnded.invoke(gate, 3000L);
        idle(100);
        assertNull(parentsArea(main));

        touchEnded.invoke(gate, 3001L);
        idle(100);
        assertNotNull(parentsArea(main));
    }

    /**
     * Taps a button of the parents' area and returns the intent it started.
     */
    private static Intent tapInParentsArea(int id) {
        MainActivity main = open(MainActivity.class, null);
        // ShowParentalArea opens the parents' dialog directly, without the gate. The idle lets the
        // fragment be added, so that its view exists before the button is looked up.
        main.ShowParentalArea();
        idle(100);
        parentsArea(main).getView().findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheStore() {
        Intent rate = tapInParentsArea(R.id.rateUsButton);

        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link names the app's own package id.
        assertEquals("market://details?id=com.pelneren.wikidsanimals", rate.getDataString());
    }

    @Test
    public void medalsRequestOpensAnEmailChooser() {
        Intent chooser = tapInParentsArea(R.id.GetWikidsMedalsButton);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT. The mail intent is a SENDTO with a
        // mailto address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
