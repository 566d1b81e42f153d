/*
 * Entry screen that plays intro music on a fresh start, loads the sign, footer and balloon images,
 * and sends taps to the letters grid, the categories screen or a parental gate dialog. On creation
 * it checks for a private marker file. Only when that check returns false does it create the
 * in-app billing helper, whose setup callback queries inventory for the "full_version" SKU and
 * passes the result to mGotInventoryListener. That listener sets the full-version flag in Utils,
 * writes the marker file so later launches skip billing, and caches the SKU price in BillingUtils.
 * The intro player is released on stop or on navigation, and the billing helper is disposed in
 * onDestroy.
 */
package com.pelneren.wikidsanimals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelneren.wikidsanimals.util.IabHelper;
import com.pelneren.wikidsanimals.util.IabResult;
import com.pelneren.wikidsanimals.util.Inventory;
import com.pelneren.wikidsanimals.util.Purchase;
import com.pelneren.wikidsanimals.util.SkuDetails;
import com.pelneren.wikidsanimals.wikidslib.AnimationUtils;
import com.pelneren.wikidsanimals.wikidslib.BillingUtils;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MainActivity
        extends FragmentActivity
{
    static final String TAG = "WikidsEntryScreen";
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Being static, it is
     * shared by every instance of this activity for the life of the process, and it starts at 0.
     */
    private static long back_pressed;
    /**
     * Created only when the marker check fails, so it stays null otherwise. It is set back to null
     * in onDestroy, and both billing callbacks test it before use.
     */
    IabHelper mHelper;
    /**
     * Null before creation, after a failed create, and after stopIntroMusic releases it.
     */
    private MediaPlayer introPlayer;

    /**
     * Receives the asynchronous inventory result. If the helper was already disposed or the query
     * failed, it returns early, so neither the full-version flag nor the marker file changes.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");
            if (MainActivity.this.mHelper == null) { return; }

            if(result.isFailure())
            {
                BillingUtils.complain(TAG, "Failed to query inventory: " + result, MainActivity.this.getApplicationContext());
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            Purchase fullVersionPurchase = inventory.getPurchase("full_version");
            
            // check if user has bought full version.
            boolean isPurchased = (fullVersionPurchase != null) && BillingUtils.verifyDeveloperPayload(fullVersionPurchase);
            // Only a positive result is stored, so a missing purchase leaves whatever Utils
            // already holds. Writing the marker makes the next onCreate take the path that skips
            // billing.
            if(isPurchased) {
                //Set full version to be true
                Utils.SetIsFullVersion(isPurchased);

                try {
                    writePayloadFile();
                } catch(IOException e) {
                    Log.e(TAG, "Couldn't write payload file, " + e.getStackTrace());
                }
            }

            Log.d(TAG, "User " + (Utils.GetIsFullVersion() ? "HAS" : "DOES NOT HAVE") + " full version");

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            
            // The price is cached whether or not the user bought the full version. When SKU
            // details are absent, any earlier map entry stays in place.
            SkuDetails skuFullVersionDetails = inventory.getSkuDetails("full_version");
            if(skuFullVersionDetails != null) {
                BillingUtils.SKU_PRICES.put("full_version", skuFullVersionDetails.getPrice());
            }
        }
    };

    FragmentManager fm = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Set the screen to be constantly On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Set the screen orientation to landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // A null bundle means a fresh start rather than a recreation such as a rotation, so the
        // intro does not replay after recreation. Any failure creating or starting the player is
        // only logged, and the screen carries on without music.
        if(savedInstanceState == null) {
            try {
                    introPlayer = MediaPlayer.create(this, R.raw.wikids_intro_music);
                    introPlayer.start();
            } catch(Exception e) {
                    Log.w("MediaPlayer", "Couldn't start the intro music");
            }
        }

        SimpleDraweeView footer = (SimpleDraweeView) findViewById(R.id.footerWithCastleBg);
        // The res:/ URI built from the drawable id lets the image view load a bundled resource.
        footer.setImageURI(Uri.parse("res:/" + R.drawable.castle_background));

        SimpleDraweeView lettersSign = (SimpleDraweeView) findViewById(R.id.lettersSignButton);
        lettersSign.setImageURI(Uri.parse("res:/" + R.drawable.letters_sign));

        SimpleDraweeView categoriesSign = (SimpleDraweeView) findViewById(R.id.categoriesSignButton);
        categoriesSign.setImageURI(Uri.parse("res:/" + R.drawable.categories_sign));

        SimpleDraweeView forParentsButton = (SimpleDraweeView) findViewById(R.id.forParentsButton);
        forParentsButton.setImageURI(Uri.parse("res:/" + R.drawable.for_parents_button));

        // In the Nabi build the button is made INVISIBLE, so it still takes its layout space. In
        // other builds a tap fades it and opens the parental gate, not the parental area directly.
        if(!Utils.IsNabiVersion) {
            forParentsButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    v.startAnimation(Utils.buttonFade);
                    MainActivity.this.ShowParentalGate();
                }
            });
        } else {
            forParentsButton.setVisibility(SimpleDraweeView.INVISIBLE);
        }

        // Balloons animation ////
        SimpleDraweeView balloonRed = (SimpleDraweeView) findViewById(R.id.redBalloon);
        balloonRed.setImageURI(Uri.parse("res:/" + R.drawable.balloon_red));
        // Each balloon gets an animation that repeats forever and reverses. Only the fourth value
        // (300, 200, -350) and the duration (10000, 10000, 13000 ms) differ, so the three balloons
        // move out of step.
        balloonRed.startAnimation(AnimationUtils.getImageAnimation(0f,0f,0f,300f, 10000, Animation.INFINITE, Animation.REVERSE, null, false));

        SimpleDraweeView balloonYellow = (SimpleDraweeView) findViewById(R.id.yellowBalloon);
        balloonYellow.setImageURI(Uri.parse("res:/" + R.drawable.balloon_yellow));
        balloonYellow.startAnimation(AnimationUtils.getImageAnimation(0f,0f,0f,200f, 10000, Animation.INFINITE, Animation.REVERSE, null, false));

        SimpleDraweeView balloonBlue = (SimpleDraweeView) findViewById(R.id.blueBalloon);
        balloonBlue.setImageURI(Uri.parse("res:/" + R.drawable.balloon_blue));
        balloonBlue.startAnimation(AnimationUtils.getImageAnimation(0f,0f,0f,-350f, 13000, Animation.INFINITE, Animation.REVERSE, null, false));


        Utils.GetDisplayWidth(this);
        Utils.GetDisplayHeight(this);
        
        ((SimpleDraweeView)findViewById(R.id.twoSmallClouds)).setVisibility(SimpleDraweeView.GONE);
        ((SimpleDraweeView)findViewById(R.id.largeCloud)).setVisibility(SimpleDraweeView.GONE);
        ((SimpleDraweeView)findViewById(R.id.leftCloud)).setVisibility(SimpleDraweeView.GONE);
        ((SimpleDraweeView)findViewById(R.id.smallCloud)).setVisibility(SimpleDraweeView.GONE);

        // Billing setup runs only when the check returns false. Builds with Utils.IsAmazonVersion
        // set, and devices that already hold the marker, skip it and keep mHelper null.
        if(!CheckDeveloperPayloadFileExistence()) {
            mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // On a setup failure the user is notified and no query runs. The null check
                    // covers the activity being destroyed before setup finished.
                    if(!result.isSuccess()) {
                        BillingUtils.complain(TAG, "Problem setting up in-app billing: " + result, getApplicationContext());
                        return;
                    }
                    if(mHelper == null) { return; }
                    // true asks for SKU details as well as purchases, for the single full_version
                    // SKU. The answer arrives in mGotInventoryListener.
                    mHelper.queryInventoryAsync(true, Arrays.asList("full_version"), mGotInventoryListener);
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(mHelper != null) {
            mHelper.dispose();
        }
        // Nulling the helper makes any late billing callback return early on its mHelper check.
        mHelper = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // This key is never read in this class. What stops onCreate from replaying the intro is
        // that savedInstanceState is non-null on recreation.
        outState.putBoolean("ShouldPlayIntro", false);
        
        super.onSaveInstanceState(outState);
    }    

    public void ShowParentalArea()
    {
        new ParentalAreaFragment().show(this.fm, "ParentsDialog");
    }

    public void ShowParentalGate()
    {
        new ParentalGateFragment().show(this.fm, "ParentalGateDialog");
    }

    /**
     * Click handler with a View parameter for the letters sign. The music stops before the sign
     * sound plays, and finish() keeps this screen from staying beneath the letters grid.
     */
    public void goToLettersView(View view)
    {
        view.startAnimation(Utils.buttonFade);
        stopIntroMusic();
        Utils.ButtonSignPlay(MainActivity.this);

        Intent intent = new Intent(this, LettersGridActivity.class);
        this.startActivity(intent);

        finish();
    }

    /**
     * Same sequence as goToLettersView, but it opens CategoriesMain.
     */
    public void goToCategoriesView(View view)
    {
        view.startAnimation(Utils.buttonFade);
        stopIntroMusic();
        Utils.ButtonSignPlay(MainActivity.this);

        Intent intent = new Intent(this, CategoriesMain.class);
        startActivity(intent);

        finish();
    }

    /**
     * Writes a short fixed text into private app storage. The existence check makes repeat calls
     * do nothing.
     */
    private void writePayloadFile() throws IOException {
        if(!CheckDeveloperPayloadFileExistence()) {
            Log.d(TAG, "Writing " + "DeveloperPayload File");
            FileOutputStream outputStream = openFileOutput(".wikids_animals", Context.MODE_PRIVATE);

            String payLoadText = "Space";
            
            outputStream.write(payLoadText.getBytes());
            outputStream.close();
         }
    }

    /**
     * Returns true without touching storage when Utils.IsAmazonVersion is set. Otherwise the
     * result depends only on whether the marker file opens and reads without error: false if it is
     * missing or if a read throws IOException.
     */
    private boolean CheckDeveloperPayloadFileExistence() {
        if(Utils.IsAmazonVersion) {
            return true;
        }

        try {
            FileInputStream inputStream = openFileInput(".wikids_animals");

            Log.d(TAG, "DeveloperPayload File Exists");

            String payLoadText = "";
            int c;
            while( (c = inputStream.read()) != -1) {
                payLoadText += Character.toString((char)c);
            }

            return true;
        } catch(FileNotFoundException e) {
            Log.d(TAG, "DeveloperPayload File DOES NOT Exist");
            return false;
        } catch(IOException e) {
            Log.d(TAG, "Could not read from file, " + e.getStackTrace());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // App activation and deactivation are logged in step with this activity's resume and
        // pause.
        AppEventsLogger.activateApp(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onBackPressed() {
        // Exiting needs two presses within 2000 ms. For example, a press at 10000 ms shows the
        // toast and stores 10000; a second press at 11500 passes 10000 + 2000 > 11500 and opens
        // the home screen. Because back_pressed starts at 0, the first press in a process always
        // shows the toast.
        if(back_pressed + 2000 > System.currentTimeMillis()) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(this, "Press once again to exit!",
                    Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Stopping here also covers leaving by Home or by switching to another app, not only the
        // navigation buttons.
        stopIntroMusic();
    }
    
    /**
     * Safe to call repeatedly: it releases the player and nulls the field, so later calls from
     * onStop or the navigation handlers do nothing. stop() is called only while the player is
     * playing.
     */
    private void stopIntroMusic() {
        if(this.introPlayer != null) {
			if(this.introPlayer.isPlaying()) {
				this.introPlayer.stop();
			}
			
			this.introPlayer.release();
			this.introPlayer = null;
		}
    }
}
