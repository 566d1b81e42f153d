/*
 * Shows the terms for one letter. onCreate reads the "Letter" extra (default "a"), and
 * ChangeLetterFragment puts a LettersHorizontalFragment for that letter into lettersContainer and
 * loads the letter's terms. LoadTermsAndShowOnScreen builds one MediaPlayer per letter in the
 * inherited categoriesMedia map when needed, plays the chosen letter's title sound and shows its
 * term grid, while "random" jumps to a random term instead. Term taps go through OnTermGridClick,
 * which in the trial version opens only trial terms and otherwise shows the purchase dialog.
 * onStop releases every player.
 */
package com.pelneren.wikidsanimals;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Term;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LettersMain extends WikidsActivity implements ITermFragmentCoordinator {

	String[] lettersArray;
	private String mCurrentLetter = "a";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letters_main);
		lettersArray = Utils.GetLettersArray(this);
		Bundle extras = getIntent().getExtras();
		String letter = "a";

		if (extras != null) {
			letter = extras.getString("Letter");
		}

		AnimateCloudsAndSetupBillingHelper();
		ChangeLetterFragment(letter);

	}

	@Override
	protected void updateUiForFullVersion() {

		Log.d("LettersMain", "updateUiForFullVersion, Successfully purchased full version.");

		// The restart carries no extras, so the new instance opens on letter "a".
		Intent intent = new Intent(this, LettersMain.class);
		startActivity(intent);
	}

	public void ChangeLetterFragment(String letter) {

		lettersArray = Utils.GetLettersArray(this);

		Fragment fragment = new LettersHorizontalFragment();
		FragmentTransaction transaction = fm.beginTransaction();

		Bundle args = new Bundle();
		args.putString("Letter", letter);
		fragment.setArguments(args);

		transaction.replace(R.id.lettersContainer, fragment);
		transaction.commit();

		// The terms and sound load right away, without waiting for the new strip fragment to be
		// attached.
		LoadTermsAndShowOnScreen(letter);
	}

	@Override
	public void SendGAViewEvent(String action, String label){
		WikidsApplication application = (WikidsApplication) getApplication();
		application.SendGAEvent(getString(R.string.GA_Category_Letters), action, label, "view_item");
	}

	@Override
	protected void onStop() {

		super.onStop();
		ReleasePlayers();
	}

	/**
	 * Walks the letters array rather than the map and skips "random", which never gets a player.
	 * Setting the map to null makes the next LoadCategorySounds build fresh players.
	 */
	private void ReleasePlayers() {

		if (categoriesMedia != null && categoriesMedia.size() > 0) {
			for (String letter : lettersArray) {
				if(!letter.equals("random")){
					MediaPlayer mplayer = categoriesMedia.get(letter);
					if (mplayer != null)
						mplayer.release();
				}
			}
			categoriesMedia = null;
		}
	}

	@Override
	public void LoadTermsAndShowOnScreen(String letter) {

		LoadCategorySounds(false);

		WikidsApplication application = (WikidsApplication) getApplication();
		// The view_item_list event is sent for every letter, including "random".
		application.SendGAEvent(getString(R.string.GA_Category_Letters), getString(R.string.GA_action_click),
				letter, "view_item_list");

		if (!letter.equals("random")) {

			LoadTermsGrid(letter);
			mCurrentLetter = letter;
			// When the player is missing (for example, MediaPlayer.create returned null), start
			// throws. All players are then released and rebuilt so that a later tap can play, but
			// this tap stays silent.
			try {
				categoriesMedia.get(letter).start();
			} catch (Exception e) {
				// Reload sounds of activity.
				Log.e("MediaPlayer", "Could not play letter, " + e.getMessage()+", STACK: "+ Arrays.toString(e.getStackTrace()));
				ReleasePlayers();
				LoadCategorySounds(true);
			}
		} else {		
			// "random" opens a random term
			String randomTerm = PlistReader.LoadContent(this).GetRandomTerm();
			OnTermRelatedClick(randomTerm);
		}
	}

	@Override
	public void setCurrentListPosition(int position) {
		this.mCurrentListPosition = position;
		// The arrow state uses the size of the non-grid list, the same list the positions refer
		// to.
		showHideNavigationButtons(this.mCurrentListPosition,GetTermsFullList(mCurrentLetter, false).size());
	}

	@Override
	public void OnGeneralGridItemClick(int position, int layoutId) {
		if (layoutId == R.layout.letter) {
			ChangeLetterFragment(Utils.GetLettersArray(this)[position]);
		}
		else {
			// otherwise a term was clicked
			OnTermGridClick(position);
		}

	}

	/**
	 * The full version opens the grid position directly. In the trial version, an allowed term is
	 * first translated to the index of the entry with the same display name in the non-grid list,
	 * and that index is what the term view receives.
	 */
	public void OnTermGridClick(int position) {

		if (Utils.GetIsFullVersion()) {
			PrepareFragmentAndChangeView("Letter", mCurrentLetter, position);
		} else {
			// check whether the item is Trial.

			Term item = PlistReader.LoadContent(this).GetTermByPositionInLetter(position, mCurrentLetter);

			if (item.getTermIsTrial()) {
				int counter = 0;
				for(IGridDisplayItem terminLetter: GetTermsFullList(mCurrentLetter, false)){
					if(terminLetter.getDisplayName().equals(item.getDisplayName()))
						break;
					counter++;
				}

				PrepareFragmentAndChangeView("Letter", mCurrentLetter,  counter);
				mCurrentListPosition = position;
			} else {
				// show purchase dialog
				ShowPurchaseDialog();
			}
		}
	}

	@Override
	public void OnTermRelatedClick(String termDisplayName) {

		int counter=0;
		// The term's first character, lowercased, picks the letter. For example, "Zebra" gives
		// "z", and counter then stops at that term's index in the "z" list.
		String newLetter = termDisplayName.substring(0, 1).toLowerCase();

		// Find the position of selected Term
		for (IGridDisplayItem item : PlistReader.LoadContent(this).GetTermsPerLetter(newLetter)) {
			if (item.getDisplayName().equals(termDisplayName))
				break;
			counter++;
		}

		mCurrentLetter = newLetter;
		PrepareFragmentAndChangeView("Letter", newLetter, counter);

	}

	/**
	 * A new map is made only on a forced reload or when none exists. Players are created only
	 * while the map is empty, so a filled map is reused and one player is added per letter except
	 * "random", looked up as "<letter>_tit" in raw resources.
	 */
	private void LoadCategorySounds(boolean forceReload) {

		if (forceReload || categoriesMedia == null)
			categoriesMedia = new HashMap<String, MediaPlayer>();

		if (categoriesMedia.size() == 0) {
		for (String letter : lettersArray) {
			if(!letter.equals("random")){
			MediaPlayer mplayer = MediaPlayer.create(this, getResources()
					.getIdentifier(letter + "_tit", "raw", getPackageName()));
			categoriesMedia.put(letter, mplayer);
			}
		}
		}
	}

	@Override
	public String GetCurrentIdentifier() {
		return mCurrentLetter;
	}

	@Override
	public ArrayList<IGridDisplayItem> GetTermsFullList(String letter, boolean forGrid) {
		return PlistReader.LoadContent(this).GetTermsPerLetter(letter, forGrid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lettersArray = Utils.GetLettersArray(this);
	}

	@Override
	public String GetDefaultIdentifier() {
		return "a";
	}
}
