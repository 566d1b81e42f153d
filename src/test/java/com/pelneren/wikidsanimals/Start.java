package com.pelneren.wikidsanimals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the manifest's launcher activity, through WikidsApplication.
 * Splash's own timers run until it opens MainActivity; each screen reached is saved as a PNG
 * under target/screens. Run by README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.setUp(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = launch(launch);

        Intent next = Host.runUntilStarted(app, 10000);
        if (next == null)
            throw new AssertionError("Splash opened no screen");
        // The screen that is left pauses before the next one starts.
        splash.pause();
        launch(next);
        splash.stop().destroy();
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Host.settle(1000);
        Activity activity = controller.get();
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + name + ": " + Host.screenshot(activity.getWindow().getDecorView(), name).getAbsolutePath());
        return controller;
    }
}
