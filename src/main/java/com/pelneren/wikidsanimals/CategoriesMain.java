/*
 * Hosts the category browsing screen: it tracks the current category id and list position, shows a
 * category's term grid, plays a spoken category name and opens term detail views. onCreate starts
 * on the first category or, when restoring, reopens the saved position; CategoriesListFragment
 * calls ShowCategoryTerms and OnTermRelatedClick, and the grid adapter reaches
 * OnGeneralGridItemClick. Term lists and lookups come from PlistReader, and the full-version flag
 * from Utils decides whether positions are used directly or found again by term name. Category
 * sounds are cached in a map keyed by category and filled lazily, in onResume or when a sound is
 * first played.
 */
package com.pelneren.wikidsanimals;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Term;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CategoriesMain extends WikidsActivity implements ITermFragmentCoordinator {

    /**
     * Set only when state is restored in onCreate; LoadTermsAndShowOnScreen skips the category
     * sound while it is set and then clears it.
     */
    boolean comingBackToLife = false;
    String mCurrentCategoryId;
    String [] categoriesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories_main);

        categoriesArray = Utils.GetCategoriesArray(this);
        // Default when nothing was saved; also the fallback value if the saved bundle lacks the
        // key.
        mCurrentCategoryId = categoriesArray[0];

        if (savedInstanceState != null) {

            this.comingBackToLife = true;
            this.mCurrentCategoryId = savedInstanceState.getString("StateCurrentIdentifier", this.mCurrentCategoryId);
            this.mCurrentListPosition = savedInstanceState.getInt("ListPosition", 0);
        }

        // After a restore the saved term view is reopened directly, without the analytics event
        // and category sound that ShowCategoryTerms would trigger.
        if (comingBackToLife)
            this.OnTermGridClick(mCurrentListPosition);
        else
            this.ShowCategoryTerms(mCurrentCategoryId);


        this.AnimateCloudsAndSetupBillingHelper();
    }

    public void SendGAViewEvent(String category, String action) {

        WikidsApplication application = (WikidsApplication) getApplication();
        application.SendGAEvent(getString(R.string.GA_Category_Categories), category, action, "view_item");
    }

    protected void updateUiForFullVersion() {
        super.updateUiForFullVersion();
        Log.d("WikidsActivity", "updateUiForFullVersion, Successfully purchased full version.");
        // Restarts this activity after a purchase so its screens are rebuilt in full-version
        // state.
        startActivity(new Intent(this, CategoriesMain.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate.
        outState.putString("StateCurrentIdentifier", this.mCurrentCategoryId);
        outState.putInt("ListPosition", this.mCurrentListPosition);
        super.onSaveInstanceState(outState);
    }

    public void ShowCategoryTerms(String category) {

        this.mCurrentCategoryId = category;
        // Stops any sound still playing before the new category's name is played.
        this.StopPlayers();

        // Add Google analytics for terms list.
        WikidsApplication application = (WikidsApplication) getApplication();
        application.SendGAEvent(getString(R.string.GA_Category_Categories), getString(R.string.GA_action_click), category, "view_item_list");

        // Load terms list
        LoadTermsAndShowOnScreen(category);
    }


    public void LoadTermsAndShowOnScreen(String category) {

        if (this.categoriesArray == null)
            this.categoriesArray = Utils.GetCategoriesArray(this);

        this.LoadTermsGrid(category);

        if (!comingBackToLife) {

            // Play category sound:
            this.LoadCategorySounds(false);
            try {

                // The lookup gives null when no player was stored for this category, and isPlaying
                // then throws; the catch rebuilds the map for later calls without retrying this
                // sound.
                MediaPlayer mediaPlayer = this.categoriesMedia.get(category);
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();

            } catch (Exception e) {
                // Expectation: categories sound are not loaded; force load now.
                Log.e("MediaPlayer", "Could not play category name, " + e.getMessage() + ", STACK: " + Arrays.toString(e.getStackTrace()));
                this.LoadCategorySounds(true);
            }
        }

        // Cleared on every call, so only the first load after a restore skips the sound.
        this.comingBackToLife = false;
    }


    public void setCurrentListPosition(int pos) {
        this.mCurrentListPosition = pos;

        // The list built with forGrid false gives the count that decides which navigation buttons
        // show.
        ArrayList<IGridDisplayItem> fullList = this.GetTermsFullList(this.mCurrentCategoryId, false);
        this.showHideNavigationButtons(mCurrentListPosition, fullList.size());
    }

    @Override
    public void OnGeneralGridItemClick(int position, int gridLayout) {
        this.OnTermGridClick(position);
    }


    public void OnTermGridClick(int position) {

        // Show the clicked term
        if (Utils.GetIsFullVersion()) {
            // In the full version the grid position indexes the category's terms directly.
            this.PrepareFragmentAndChangeView("Category", mCurrentCategoryId, position);
            this.mCurrentListPosition = position;
        }
        else { // in trial mode

            Term term = PlistReader.LoadContent(this).GetTermByPositionInCategory(position, mCurrentCategoryId);

            // Check if clicked on a trial term:
            if (term.getTermIsTrial()) {

                // Find the new position of the term:
                int newPosition = this.getNewPositionInCategoryForTrialTerms(term.getDisplayName(), mCurrentCategoryId);

                this.PrepareFragmentAndChangeView("Category", mCurrentCategoryId, newPosition);
                this.mCurrentListPosition = position;

            } else { // Not a trial term - show purchase dialog.
                ShowPurchaseDialog();
            }
        }
    }

    /**
     * Linear search by display name in the category's list built with forGrid false; returns the
     * first match, or the list's size when no item matches.
     */
    private int getNewPositionInCategoryForTrialTerms(String displayName, String category) {

        int index = 0;
        ArrayList<IGridDisplayItem> fullList = GetTermsFullList(category, false);
        for (IGridDisplayItem gridItem : fullList) {
            String termName = gridItem.getDisplayName();
            if (termName.equals(displayName))
                break;
            else
                index++;
        }

        return index;
    }


    public void OnTermRelatedClick(String termName) {

        int index;

        // Full version takes the position from PlistReader; trial mode searches by name, as a
        // trial grid click does.
        if (Utils.GetIsFullVersion()) {
            index = PlistReader.LoadContent(this).GetTermPositionInCategory(termName);
        } else
        {
            String category = PlistReader.LoadContent(this).GetTermCategory(termName);
            index = this.getNewPositionInCategoryForTrialTerms(termName, category);
        }

        // The term's own category is passed on, which may differ from the category currently
        // shown.
        String category = PlistReader.LoadContent(this).GetTermCategory(termName);

        PrepareFragmentAndChangeView("Category", category, index);
        this.StopPlayers();
    }


    /**
     * Builds one MediaPlayer per category except "random", from a raw resource named
     * "<category>_tit"; a filled map is reused unless forceLoad first replaces it. Without
     * forceLoad, categoriesMedia must already be non-null.
     */
    private void LoadCategorySounds(boolean forceLoad) {

        if (forceLoad)
            this.categoriesMedia = new HashMap<>();

        if (this.categoriesMedia.size() == 0) {
            for (String category:categoriesArray) {
                if (!category.equals("random")) {
                    int audioId = getResources().getIdentifier(category + "_tit", "raw", getPackageName());
                    MediaPlayer mp = MediaPlayer.create(this, audioId);
                    categoriesMedia.put(category, mp);
                }
            }
        }


    }



    ///////////////////////////////////////////////////////////////////////////////////////
    // Interface Overrides

    public String GetCurrentIdentifier() {
        return mCurrentCategoryId;
    }


    /**
     * Reads the category array afresh instead of using the field.
     */
    public String GetDefaultIdentifier()
    {
        // Get first category.
        String [] categoriesArray = Utils.GetCategoriesArray(this);
        String defaultCategory = categoriesArray[0];
        return defaultCategory;
    }

    public ArrayList<IGridDisplayItem> GetTermsFullList(String identifier, boolean forGrid)
    {
        // Get Terms array for this category.
        ArrayList<IGridDisplayItem> termsNames = PlistReader.LoadContent(this).GetTermsPerCategory(identifier, forGrid);
        return termsNames;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fills the sound cache only when it is empty; an existing map is kept.
        this.LoadCategorySounds(false);
    }
}
