/*
 * Abstract base for the app's term-browsing screens, which keeps the screen on and locked to
 * landscape. It sets up in-app billing, or skips it when a private marker file already exists, and
 * records full-version status in the static flag in Utils. It swaps the grid and pager fragments
 * into termsGridViewContainer and drives the footer fragment's navigation buttons and medal box.
 * It releases the two audio players and cancels a pending delayed runnable when the activity
 * pauses. Subclasses supply the term lists. AnimateCloudsAndSetupBillingHelper must run before
 * InitiatePurchaseFlow or onActivityResult, because only it creates mHelper.
 */
package com.pelneren.wikidsanimals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.appevents.AppEventsLogger;
import com.pelneren.wikidsanimals.util.IabHelper;
import com.pelneren.wikidsanimals.util.IabResult;
import com.pelneren.wikidsanimals.util.Inventory;
import com.pelneren.wikidsanimals.util.Purchase;
import com.pelneren.wikidsanimals.util.SkuDetails;
import com.pelneren.wikidsanimals.wikidslib.BillingUtils;
import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class  WikidsActivity extends FragmentActivity{

    static final String TAG = "WikidsActivity";

    /**
     * Created only when no marker file is found, and set back to null in onDestroy; the billing
     * callbacks check for null so that results arriving after destruction are ignored.
     */
    public IabHelper mHelper;

    /**
     * Looked up once when the instance is constructed and shared by every fragment lookup and
     * transaction below.
     */
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Index of the term opened by PrepareFragmentAndChangeView; onClickPrev and onClickNext step
     * one page away from it.
     */
    int mCurrentListPosition;
    public MediaPlayer termDescriptionPlayer = null;
    public MediaPlayer termTitlePlayer = null;
    Map<String, MediaPlayer> categoriesMedia = new HashMap<>();
    /**
     * Set from outside this class; removeHandlerCallbacks cancels postDelayedRunnable on it and
     * then drops the handler.
     */
    public Handler delayHandler;
    public Runnable postDelayedRunnable;
    /**
     * Starts true and turns false only when billing setup fails, so InitiatePurchaseFlow shows a
     * toast instead of calling mHelper.
     */
    public boolean billingServiceAvailable = true;

    /**
     * Handles the inventory query started after setup: it unlocks on a verified full_version
     * purchase and caches that product's formatted price.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // The activity was destroyed while the query was running.
            if (mHelper == null) return;

            if (result.isFailure()) {
                BillingUtils.complain(TAG, "Failed to query inventory: " + result, getApplicationContext());
                return;
            }
            Log.d(TAG, "Query inventory was successful.");

            Purchase fullVersionPurchase = inventory.getPurchase("full_version");
            // A purchase counts only if its developer payload also passes verification.
            boolean fullVersion = (fullVersionPurchase != null && BillingUtils.verifyDeveloperPayload(fullVersionPurchase));

            // This only ever upgrades; a missing purchase leaves the flag as it was, so a value
            // set earlier from the marker file survives.
            if(fullVersion){
                Utils.SetIsFullVersion(fullVersion);
                try {
                    // Persists the unlock so later launches can skip billing setup.
                    writePayloadFile();
                } catch (IOException e) {
                    Log.e(TAG, "Couldn't write payload file, " + e.getStackTrace());
                }

            }
            Log.d(TAG, "User " + (Utils.GetIsFullVersion() ? "HAS" : "DOES NOT HAVE") + " full version");

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");

            // Getting the skuDetails gets us the price as a formatted string that we can
            // put directly on the UI. If the product ID didn't exist, then the skuDetails would be null.
            SkuDetails skuListDetails = inventory.getSkuDetails("full_version");
            // The price is cached only when details came back, which the true argument to
            // queryInventoryAsync requests.
            if(skuListDetails != null){
                BillingUtils.SKU_PRICES.put("full_version",skuListDetails.getPrice());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Expects the footer fragment to be in the layout, because its result is cast and used without
     * a null check. With a marker file present (or on the Amazon build) billing is never started
     * and full version is granted directly. Otherwise setup runs asynchronously, then queries
     * inventory for full_version.
     */
    protected void AnimateCloudsAndSetupBillingHelper(){

        FooterFragment footerFragment = (FooterFragment) fm.findFragmentById(R.id.footerFragment);
        footerFragment.AnimateClouds();

        if (!CheckDeveloperPayloadFileExistence()){

            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(false);
            // IAB setup
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    // Marking billing unavailable makes later purchase attempts show a toast
                    // instead of launching a flow.
                    if (!result.isSuccess()) {
                        BillingUtils.complain(TAG, "Problem setting up in-app billing: " + result, getApplicationContext());
                        billingServiceAvailable = false;

                        return;
                    }

                    // onDestroy may have disposed the helper while setup was running.
                    if (mHelper == null) return;

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    List<String> mSkuList = new ArrayList<>();
                    mSkuList.add("full_version");
                    mHelper.queryInventoryAsync(true, mSkuList,mGotInventoryListener);
                }
            });
        }else{
            Utils.SetIsFullVersion(true);
        }
    }

    /**
     * The helper consumes results of its own purchase requests (started with request code 789);
     * any other result goes to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WikidsActivity", "onActivityResult("+ requestCode+ "," + resultCode +"," +  data );
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("WikidsActivity", "onActivityResult handled by IABUtil.");
        }
    }


    /**
     * Handles the end of a purchase flow. A failure or an unverified payload stops early with a
     * complaint. A verified full_version purchase sets the flag, stops audio and writes the marker
     * file. The analytics event is sent for any verified SKU.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d("WikidsActivity", "Purchase finished: " + result + ", purchase: "+ purchase);
            if (mHelper == null) return;

            if (result.isFailure()) {
                BillingUtils.complain("WikidsActivity", "Error purchasing: " + result, getApplicationContext());
                return;
            }
            if (!BillingUtils.verifyDeveloperPayload(purchase)) {
                BillingUtils.complain("WikidsActivity", "Error purchasing. Authenticity verification failed.", getApplicationContext());
                return;
            }

            Log.d("WikidsActivity", "Purchase successful. SKU: "+ purchase.getSku());

            if (purchase.getSku().equals("full_version")) {
                // save full version state to global variable
                Log.d("WikidsActivity", "Setting global variable for full version to true." );
                Utils.SetIsFullVersion(true);
                updateUiForFullVersion();

                // write the payload file, this will be our flag
                // that this is indeed the full version
                try {
                    writePayloadFile();
                } catch (IOException e) {
                    Log.e("WikidsActivity", "Couldn't write payload file, " + e.getStackTrace());
                }
            }
            ((WikidsApplication)getApplication()).SendGAEvent("Purchase","PurchaseComplete","PurchaseComplete","PurchaseComplete");
            Log.d("WikidsActivity", "Purchase successful finish.");
        }
    };

    /**
     * Writes nothing if the marker already exists (or on the Amazon build). Only the file's
     * existence matters, since CheckDeveloperPayloadFileExistence tests whether it opens and
     * ignores its contents. MODE_PRIVATE keeps the file in the app's own storage.
     */
    private void writePayloadFile() throws IOException {
        if(!CheckDeveloperPayloadFileExistence()){
            Log.d("WikidsActivity", "Writing DeveloperPayload File");
            FileOutputStream outputStream;

            outputStream = openFileOutput(".wikids_animals", Context.MODE_PRIVATE);
            outputStream.write("Space".getBytes());
            outputStream.close();
        }

    }

    @Override
    public void onBackPressed() {

        // Opens MainActivity and then lets the default handling finish this screen, so back always
        // returns to the main screen.
        Intent myIntent = new Intent(WikidsActivity.this, MainActivity.class);
        WikidsActivity.this.startActivity(myIntent);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio stops whenever the activity is no longer visible.
        StopPlayers();
    }

    /**
     * The Amazon build always reports true. Otherwise the result is true if the marker file opens;
     * an IOException while reading resets it to false, and a missing file leaves it false.
     */
    private boolean CheckDeveloperPayloadFileExistence() {
        if(Utils.IsAmazonVersion){
            return true;
        }
        boolean devPayloadSet = false;
        try {
            FileInputStream in = openFileInput(".wikids_animals");
            String contents = "";
            int c;

            Log.d(TAG, "DeveloperPayload File Exists");
            devPayloadSet = true;
            while (((c = in.read()) != -1) ) {
                contents += Character.toString((char) c);
            }
        }catch(FileNotFoundException fnf){
            Log.d(TAG, "DeveloperPayload File DOES NOT Exist");
        } catch (IOException e) {
            Log.d(TAG, "Could not read from file, " + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            devPayloadSet = false;
        }
        return devPayloadSet;
    }

    /**
     * Unlocks the global flag and silences any playing audio after a purchase.
     */
    protected void updateUiForFullVersion(){
        Utils.SetIsFullVersion(true);
        StopPlayers();
    }

    protected void showHideNavigationButtons(int position, int listSize){
        FooterFragment footerFragment = (FooterFragment) fm.findFragmentById(R.id.footerFragment);
        footerFragment.ShowHideNavigationButtons(position,listSize);
    }

    protected void ChangeFragmentView(Fragment fragmentToChangeTo){
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.termsGridViewContainer, fragmentToChangeTo);
        ft.commit();
    }

    /**
     * Opens the pager at a term: it passes the list kind, list id and position as arguments and
     * cancels any pending delayed runnable before the swap. It then records the position and sizes
     * the footer buttons from the subclass's full list, taken with forGrid false. For example,
     * position 0 of a 10-item list gives showHideNavigationButtons(0, 10).
     */
    protected void PrepareFragmentAndChangeView(String listKind, String listIdentifier, int position){
        TermsPagerFragment termsPagerFragment = new TermsPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("StateCurrentIdentifier", listKind);
        bundle.putString("ListIdentifier", listIdentifier);
        bundle.putInt("ListPosition", position);
        termsPagerFragment.setArguments(bundle);
        removeHandlerCallbacks();
        ChangeFragmentView(termsPagerFragment);
        mCurrentListPosition = position;
        ArrayList<IGridDisplayItem>list = GetTermsFullList(listIdentifier, false);
        showHideNavigationButtons(position, list.size());
    }

    /**
     * The grid view has no prev/next paging, so the footer navigation buttons are hidden after the
     * swap.
     */
    protected void LoadTermsGrid(String categoryIdentifier){
        TermsGridFragment termsGridFragment = new TermsGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("StateCurrentIdentifier", categoryIdentifier);
        termsGridFragment.setArguments(bundle);
        removeHandlerCallbacks();
        ChangeFragmentView(termsGridFragment);
        HideBottomNavigation();
    }

    /**
     * The handler reference is cleared, so code that posts later has to assign a new handler.
     */
    private void removeHandlerCallbacks(){
        if(delayHandler != null){
            if(postDelayedRunnable != null) {
                delayHandler.removeCallbacks(postDelayedRunnable);
            }
            delayHandler = null;
        }
    }

    /**
     * Marks a medal as due when the view count reaches a multiple of term_count_per_medal, below
     * 18 times that value; counts at or above that limit leave ShouldShowMedal untouched. Each set
     * holds three levels. With 5 terms per medal: 15 gives medal_1_3 and MedalSoundNumber 1, 20
     * gives medal_2_1, 10 gives medal_1_2, and 7 clears the flag.
     */
    public void CheckIfNeedToShowMedal(int viewCount){
        int termsPerMedal = getResources().getInteger(R.integer.term_count_per_medal);
        int termsOpenForMedal1 = termsPerMedal * 3;
        boolean isPossibleToShowMedals = (viewCount < (termsPerMedal * 18));
        boolean shouldShowMedal = false;

        if(isPossibleToShowMedals){

            // A multiple of three medals completes a set, so level 3 of set viewCount /
            // termsOpenForMedal1 is shown; zero is excluded so no medal appears before any views.
            if(viewCount != 0 && (viewCount % termsOpenForMedal1) == 0){
                Utils.MedalSoundNumber = (viewCount / termsOpenForMedal1);
                String medalToShowId = "medal_" + Utils.MedalSoundNumber + "_3";
                Utils.MedalToShow = getResources().getIdentifier(medalToShowId, "drawable", this.getPackageName());
                shouldShowMedal = true;
            } else if((viewCount != 0) && (viewCount % termsPerMedal) == 0){
                // The set is one past the number of completed sets, and the level is how many
                // single medals have been earned within that set.
                int medalSet = (viewCount / termsOpenForMedal1) + 1;
                int medalLevel = (viewCount % termsOpenForMedal1) / termsPerMedal;
                String medalToShowId = "medal_" + medalSet + "_" + medalLevel;
                Utils.MedalToShow = getResources().getIdentifier(medalToShowId, "drawable", this.getPackageName());
                shouldShowMedal = true;
            }

            Utils.ShouldShowMedal = shouldShowMedal;
        }
    }

    /**
     * Consumes the flag set by CheckIfNeedToShowMedal, so each due medal is shown only once; the
     * footer's medal box is updated at the same time.
     */
    public void ShowMedal(){
        if(Utils.ShouldShowMedal){
            MedalPopupFragment medalPopup = new MedalPopupFragment();
            medalPopup.show(this.getFragmentManager(), "ShowMedal");

            FooterFragment footerFragment = (FooterFragment) fm.findFragmentById(R.id.footerFragment);
            footerFragment.ChangeMedalBoxImage();

            Utils.ShouldShowMedal = false;
        }
    }

    /**
     * Stops, if playing, and releases both term players. IllegalStateException from either player
     * is logged and that player is skipped, so the other is still handled.
     */
    public void StopPlayers()
    {
        MediaPlayer mp =  GetDescriptionPlayer();
        if (mp != null) {
            try {
                if (mp.isPlaying())
                    mp.stop();
                mp.release();
            } catch (IllegalStateException e) {
                Log.w("MediaPlayer:Description", "IllegalStateException thrown");
            }
        }
        mp = GetTitlePlayer();
        if (mp != null) {
            try {
                if(mp.isPlaying())
                    mp.stop();
                mp.release();
            } catch (IllegalStateException e) {
                Log.w("MediaPlayer:Title", "IllegalStateException thrown");
            }
        }
    }

    public void SetDescriptionPlayer(MediaPlayer descriptionPlayer){
        termDescriptionPlayer = descriptionPlayer;
    }

    /**
     * Disposing and clearing the helper makes any billing callback that arrives later return
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null){
        mHelper.dispose();}
        mHelper = null;
    }

    /**
     * Besides audio, this cancels a pending delayed runnable and pairs the Facebook deactivation
     * with the activation in onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        StopPlayers();
        removeHandlerCallbacks();
        AppEventsLogger.deactivateApp(this);
    }

    public void HideBottomNavigation(){
        FooterFragment footerFragment = (FooterFragment) fm.findFragmentById(R.id.footerFragment);
        footerFragment.HideNavigationButtons();
    }

    /**
     * Scrolls the pager smoothly to one before the recorded position.
     */
    public void onClickPrev(){
        ViewPager termPager = (ViewPager) findViewById(R.id.termPager);
        termPager.setCurrentItem(mCurrentListPosition - 1, true);
    }

    public void onClickNext(){
        ViewPager termPager = (ViewPager) findViewById(R.id.termPager);
        termPager.setCurrentItem(mCurrentListPosition + 1, true);
    }

    /**
     * Uses request code 789, so the result comes back through onActivityResult to mHelper and then
     * to mPurchaseFinishedListener.
     */
    public void InitiatePurchaseFlow(){
        Log.d("WikidsActivity", "Launching purchase flow");
        if (billingServiceAvailable) {
            ((WikidsApplication)getApplication()).SendGAEvent("Purchase","InitiatePurchaseFlow","InitiatePurchaseFlow","InitiatePurchaseFlow");
            mHelper.launchPurchaseFlow(this, "full_version", 789, mPurchaseFinishedListener);
        }else{
            ((WikidsApplication)getApplication()).SendGAEvent("Purchase","InitiatePurchaseFlow","BillingNotAvailable","BillingNotAvailable");
            Toast.makeText(this, "Billing not available on this device.", Toast.LENGTH_LONG).show();
        }
        Log.d("WikidsActivity", "After launching purchase flow");
    }

    public void ShowPurchaseDialog(){
        ((WikidsApplication)getApplication()).SendGAEvent("Purchase","ShowPurchaseDialog","ShowPurchaseDialog","ShowPurchaseDialog");
        PurchaseDialogFragment purchaseDialog = new PurchaseDialogFragment();
        purchaseDialog.show(fm, "PurchaseDialog");
    }

    public MediaPlayer GetDescriptionPlayer(){
        return termDescriptionPlayer;
    }

    public MediaPlayer GetTitlePlayer(){
        return termTitlePlayer;
    }

    public void SetTitlePlayer(MediaPlayer mediaPlayer){
        termTitlePlayer = mediaPlayer;
    }

    /**
     * Implemented by subclasses to load and display the terms for the given grid state id.
     */
    abstract void LoadTermsAndShowOnScreen(String statePosGridID);

    /**
     * Called here only with forGrid false, and only for its size, to set the footer navigation
     * buttons.
     */
    abstract ArrayList<IGridDisplayItem> GetTermsFullList(String categoryIdentifier, boolean forGrid);

}
