/*
 * Holds process-wide static values, namely build flavor flags, the full-version and mute flags,
 * the medal popup values and cached fonts, along with helpers for the tap sound, screen size,
 * resource arrays and a terms-viewed counter. Apart from the counter, which is written to shared
 * preferences, these values live only in memory and start from their defaults in each new process.
 * Fonts load on first request and are reused afterwards.
 */
package com.pelneren.wikidsanimals.wikidslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pelneren.wikidsanimals.BuildConfig;
import com.pelneren.wikidsanimals.R;

/**
 * State and helpers shared by every screen.
 */
public class Utils {

    /**
     * Fixed at build time by the product flavor, so each build answers these the same way for its
     * whole life.
     */
    public static final boolean IsNabiVersion = BuildConfig.FLAVOR.equals("nabi");
    public static final boolean IsAmazonVersion = BuildConfig.FLAVOR.equals("amazon");

    /**
     * The short fade each tapped view starts.
     */
    public static Animation buttonFade = new AlphaAnimation(1F, 0.5F);
    static {
        // 200 ms fade from full to half opacity; this single Animation instance is shared by every
        // tap, so a change here affects all buttons.
        buttonFade.setDuration(200);
    }

    /**
     * Drawable id of the medal the next popup shows, and the number of its sound (0 for the
     * default sound).
     */
    public static int MedalToShow;
    public static int MedalSoundNumber;
    public static boolean ShouldShowMedal = false;

    /**
     * Held only in memory, so it starts false in every new process until set again.
     */
    private static boolean isFullVersion = false;
    private static boolean isMuted = false;
    private static Typeface titlesFont;
    private static Typeface textFont;

    private static final String PREFERENCES = "WikidsPreferences";
    private static final String TERMS_VIEW_COUNT = "TermsViewCount";

    /**
     * Creates a new player on each call, so taps close together can overlap; create returns null
     * when the sound can't be prepared, and then nothing plays.
     */
    public static void ButtonSignPlay(Context context) {
        MediaPlayer signPlayer = MediaPlayer.create(context, R.raw.sign_sound);
        if (signPlayer != null) {
            signPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Each player releases itself when its sound ends; without this it would keep
                    // its media resources after playing.
                    mp.release();
                }
            });
            signPlayer.start();
        }
    }

    public static int GetDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the window's default display; the value returned is in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int GetDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Category ids, "random" last.
     */
    public static String[] GetCategoriesArray(Context context) {
        return context.getResources().getStringArray(R.array.categories);
    }

    /**
     * The letters a to z, then "random".
     */
    public static String[] GetLettersArray(Context context) {
        return context.getResources().getStringArray(R.array.letters);
    }

    /**
     * False until a purchase or the payload file sets it.
     */
    public static boolean GetIsFullVersion() {
        return isFullVersion;
    }

    public static void SetIsFullVersion(boolean fullVersion) {
        isFullVersion = fullVersion;
    }

    public static boolean getIsMuted() {
        return isMuted;
    }

    public static void setIsMuted(boolean muted) {
        isMuted = muted;
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Terms viewed so far, kept in the preferences so that the medals outlive the process.
     */
    public static int GetTermsViewCount(Context context) {
        // A missing key yields 0, so a fresh install starts with no terms viewed.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(TERMS_VIEW_COUNT, 0);
    }

    public static void UpdateTermViewCount(Context context, int count) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so an immediate read sees the new count.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(TERMS_VIEW_COUNT, count).apply();
    }

    public static Typeface getTitlesFont(Context context) {
        // Cached in a static field so the font asset is parsed once per process; the context of
        // the first caller is the one used to load it.
        if (titlesFont == null)
            titlesFont = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Bold.ttf");
        return titlesFont;
    }

    public static Typeface getTextFont(Context context) {
        if (textFont == null)
            textFont = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Regular.ttf");
        return textFont;
    }
}
