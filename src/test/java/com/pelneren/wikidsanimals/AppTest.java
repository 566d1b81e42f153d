/*
 * Base for the screen tests: before each one it rebuilds Fresco and the media player shadow
 * through Host, and puts the static flags of Utils and the price map of BillingUtils back to their
 * defaults. The helpers open activities, advance the main looper's clock, and read back what
 * grids, pagers and drawees show. Each helper that acts on a screen (open, tapCell, tap) idles the
 * main looper for 100 ms afterwards so posted work and short animations finish before any
 * assertion.
 */
package com.pelneren.wikidsanimals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelneren.wikidsanimals.wikidslib.BillingUtils;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's own screens under Robolectric; the app's static state starts afresh for each
 * test, as it does in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs once the application exists, since Host replaces the Fresco setup the application
        // made.
        Host.setUp(app);
        // Static fields keep their values across tests in one JVM, so these are reset here to keep
        // one test's purchase or mute from leaking into the next.
        Utils.SetIsFullVersion(false);
        Utils.setIsMuted(false);
        Utils.ShouldShowMedal = false;
        Utils.MedalSoundNumber = 0;
        BillingUtils.SKU_PRICES.clear();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible; the
        // idle afterwards runs the work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock, running every task and delayed message that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Whether the drawee was last given the image res:/id.
     */
    protected static boolean shows(View view, int id) {
        // A controller built for the same res:/ URI serves as the reference, and
        // isSameImageRequest compares the image requests rather than the controllers themselves.
        PipelineDraweeController expected = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res:/" + id)).build();
        return ((PipelineDraweeController) ((SimpleDraweeView) view).getController()).isSameImageRequest(expected);
    }

    protected int drawable(String name) {
        // Finds a drawable id by name; it returns 0 when no such drawable exists, so a wrong name
        // makes assertions fail rather than throw.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    protected static GridView termsGrid(Activity activity) {
        return activity.findViewById(R.id.termsGridView);
    }

    protected static List<String> gridNames(Activity activity) {
        List<String> names = new ArrayList<>();
        GridView grid = termsGrid(activity);
        // Reads only the cells the grid has laid out as children, in display order.
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gridItemName)).getText().toString());
        return names;
    }

    /**
     * Taps the image of a terms grid cell.
     */
    protected static void tapCell(Activity activity, int position) {
        // The click goes to the cell's image view, not through the grid's item click listener.
        termsGrid(activity).getChildAt(position).findViewById(R.id.gridItemImage).performClick();
        idle(100);
    }

    protected static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.termPager);
    }

    /**
     * The view of the term page the pager shows.
     */
    protected static View shownTerm(Activity activity) {
        // Term pages are child fragments of the fragment in termsGridViewContainer; the shown page
        // is the one whose user-visible hint is set, and fragments without a view yet are skipped.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.termsGridViewContainer).getChildFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null)
                return fragment.getView();
        }
        // null when no term page is shown, in which case shownTitle throws.
        return null;
    }

    protected static String shownTitle(Activity activity) {
        return ((TextView) shownTerm(activity).findViewById(R.id.termTitle)).getText().toString();
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }
}
