/*
 * Launch screen that loads content with PlistReader, animates three owls and the title, then plays
 * an intro sound and hands over to MainActivity. A background HandlerThread runs myRunnable 3200
 * ms after onCreate. That runnable creates and starts the MediaPlayer and then schedules StartUp
 * 3000 ms later on the same background looper. Tapping the top owl or the title calls StartUp at
 * once. onPause cancels the pending runnable, quits the thread, releases the player under the
 * activity lock and finishes the activity. introPlayer and mHandlerThread are shared between the
 * background runnable and onPause.
 */
package com.pelneren.wikidsanimals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.pelneren.wikidsanimals.widget.GifMovieView;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;

public class Splash extends Activity
{
	/**
	 * Intro sound player, created lazily by myRunnable and released in onPause; both touch it only
	 * while holding the Splash instance lock.
	 */
	MediaPlayer introPlayer;
	private Handler mHandler;
	private Runnable myRunnable;	
	/**
	 * Background thread whose looper runs myRunnable; onPause sets it to null, and myRunnable
	 * checks for that before creating a player.
	 */
	HandlerThread mHandlerThread;

	@Override
    protected void onResume() {
        super.onResume();
        // Pairs with deactivateApp in onPause so app-event reporting tracks when the splash is in
        // front.
        AppEventsLogger.activateApp(this);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Window window = getWindow();
		// Prevent screen from going to sleep on splash
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Content is loaded synchronously on the UI thread before any animation starts.
		PlistReader.LoadContent(getApplicationContext());
		ImageView topOwlGif = (ImageView) findViewById(R.id.animatedOwlTopGif);
		topOwlGif.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				StartUp();
			}
		});
		
		TextView wikidsTitle  = (TextView) findViewById(R.id.wikidsTitle);
		
		wikidsTitle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				StartUp();
			}
		});
		
		mHandlerThread = new HandlerThread("Splash");
		mHandlerThread.start();
		// Bound to the background looper, so myRunnable and the sound setup run off the UI thread.
		mHandler = new Handler(mHandlerThread.getLooper());
		
		// Plays the intro sound, then opens the main screen shortly after
		myRunnable = new Runnable() {
			public void run() {
				// Locked against onPause, which clears mHandlerThread before it releases the player,
				// so a paused splash neither creates nor starts one.
				synchronized (Splash.this) {
					if (introPlayer == null && mHandlerThread != null) {
						// The raw resource is looked up by the name "wikids" at runtime rather
						// than through a generated R constant.
						introPlayer = MediaPlayer.create(getApplicationContext(), getResources().getIdentifier("wikids", "raw", getPackageName()));
					}
					// Any exception from start, including a player that was never created, is
					// swallowed, so the handoff below is still scheduled.
					try {
						introPlayer.start();
					} catch (Exception e) {

					}
				}
				// Because run executes on the background thread, this Handler uses that thread's
				// looper. StartUp then fires 3200 + 3000 = 6200 ms after onCreate, unless onPause
				// has quit the looper first.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						StartUp();
					}
				}, 3000);
			};
		};
		
		mHandler.postDelayed(myRunnable, 3200);
		
		Animation leftOwlAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.left_bottom_owl_animation);

		// Keeps the owl at the animation's end position instead of snapping back when it finishes.
		leftOwlAnimation.setFillAfter(true);
		GifMovieView leftOwl = (GifMovieView) findViewById(R.id.animatedOwl);
		leftOwl.startAnimation(leftOwlAnimation);
		
		/**
		 * OWL GIF LOGIC FOR SPLASH
		 */
		
		// Timer for second shoulder sit animation
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				Animation rightOwlAnimation = AnimationUtils.loadAnimation(  
				getApplicationContext(), R.anim.right_side_owl_animation);
				rightOwlAnimation.setFillAfter(true);
				GifMovieView rightOwlForSplash = (GifMovieView) findViewById(R.id.animatedOwlRight);
				rightOwlForSplash.setVisibility(View.VISIBLE);
				rightOwlForSplash.startAnimation(rightOwlAnimation);				
			}
		}, 1500);
		
		// Owl top image with animation
        Animation topOwlAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.splash_top_owl_animation);
        topOwlAnimation.setFillAfter(true);
        topOwlAnimation.setFillBefore(true);
        
        // The top owl waits 2700 ms after startAnimation, and fill-before applies the animation's
        // starting transform during that wait.
        topOwlAnimation.setStartOffset(2700);
        
        GifMovieView topOwl = (GifMovieView) findViewById(R.id.animatedOwlTop);
        
        topOwlAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {                           
            }
        });

        topOwl.startAnimation(topOwlAnimation);
		
		// The title fades from transparent to opaque between 3000 and 5000 ms, finishing before
		// the 6200 ms handoff.
		AlphaAnimation titleAnimation = new AlphaAnimation(0.0f, 1.0f);
		titleAnimation.setDuration(2000);
		titleAnimation.setStartOffset(3000);
		wikidsTitle.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Dosis-Bold.ttf"));
		wikidsTitle.startAnimation(titleAnimation);
				

	}
	
	public void StartUp()
	{
		Intent mainIntent= new Intent(Splash.this,MainActivity.class);
		
		Splash.this.startActivity(mainIntent);
		// Finishing means the back button from MainActivity does not return to the splash.
		Splash.this.finish();
	}
	
	@Override
	public void onBackPressed() {
		
		// Cancels the not-yet-run sound so it cannot start after the user leaves with back.
		if (mHandler != null && myRunnable != null) {
			mHandler.removeCallbacks(myRunnable);
		}
		super.onBackPressed();
	}


	@Override
	protected void onPause()
	{
		if (mHandler != null && myRunnable != null) {
			mHandler.removeCallbacks(myRunnable);
		}
		
		if (mHandlerThread != null) {
			mHandlerThread.quit();			
			// Clearing the field lets a myRunnable already queued or running see the pause and
			// skip creating a player.
			mHandlerThread = null;
			mHandler = null;
		}
		
		// Same lock as myRunnable's block, so release cannot interleave with creating or starting
		// the player.
		synchronized (this) {
			if (introPlayer != null) {
				try {
					if (introPlayer.isPlaying()) {
						introPlayer.stop();
					}
				
					introPlayer.release();
				} catch (IllegalStateException exc) {
					// stop can throw IllegalStateException in some player states; it is logged and
					// the pause continues.
					Log.w("introPlayer:Description", "IllegalStateException thrown");
				}
			}
		}
		
		super.onPause();
		AppEventsLogger.deactivateApp(this);
		// Finishing on every pause means the splash is never resumed; reopening the app starts it
		// fresh.
		finish();
	}
}
