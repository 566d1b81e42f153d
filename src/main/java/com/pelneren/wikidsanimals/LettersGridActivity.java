/*
 * Hosts the letter-picker screen. onCreate puts a LettersGridFragment into lettersContainer and
 * uses the WikidsActivity base to set up the clouds and billing. Picking a letter, either from the
 * grid fragment or through OnGeneralGridItemClick, starts LettersMain with that letter in the
 * "Letter" extra. The term-loading, position and related-term callbacks do nothing here.
 */
package com.pelneren.wikidsanimals;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.util.ArrayList;

public class LettersGridActivity extends WikidsActivity implements ITermFragmentCoordinator {

	String[] lettersArray;
	private String mCurrentLetter = "a";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letters_main);
		lettersArray = Utils.GetLettersArray(this);

		// fm comes from WikidsActivity; replacing the container means a repeated onCreate does not
		// stack grids on top of each other.
		FragmentTransaction transaction = fm.beginTransaction();

		Fragment fragment = new LettersGridFragment();

		transaction.replace(R.id.lettersContainer, fragment);
		transaction.commit();

		AnimateCloudsAndSetupBillingHelper();
	}

	@Override
	public void SendGAViewEvent(String action, String label){
		WikidsApplication application = (WikidsApplication) getApplication();
		application.SendGAEvent(getString(R.string.GA_Category_Letters), action, label, "view_item");
	}

	/**
	 * The "Letter" key must match the one LettersMain reads from its extras. This activity is not
	 * finished, so Back returns to the grid.
	 */
	public void ChangeLetterFragment(String letter) {
		lettersArray = Utils.GetLettersArray(this);
		Intent intent = new Intent(this, LettersMain.class);
		intent.putExtra("Letter", letter);
		startActivity(intent);
	}

	@Override
	public void OnGeneralGridItemClick(int position, int layoutId) {
		// Only clicks coming from the letter layout act. position indexes the same Utils letters
		// array that the grid was built from.
		if (layoutId == R.layout.letter) {
			ChangeLetterFragment(Utils.GetLettersArray(this)[position]);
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
	public String GetDefaultIdentifier() {
		return "a";
	}

	@Override
	public void LoadTermsAndShowOnScreen(String letter) {
	}

	@Override
	public void setCurrentListPosition(int position) {
	}

	@Override
	public void OnTermRelatedClick(String termDisplayName) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		lettersArray = Utils.GetLettersArray(this);
	}
}
