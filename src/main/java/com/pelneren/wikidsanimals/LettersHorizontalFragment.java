/*
 * Draws a horizontal strip with one letter image per entry from Utils. The letter passed in the
 * "Letter" argument (default "a") uses its "ns" image and every other letter uses "ws". Half a
 * second later the strip scrolls so the selected letter sits near the left edge. A tap swaps the
 * two highlight images, stops the host's players and has the hosting LettersMain load that
 * letter's terms. mCurrentLetter and mCurrentSelectedView track the highlighted letter from one
 * tap to the next.
 */
package com.pelneren.wikidsanimals;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelneren.wikidsanimals.wikidslib.Utils;

public class LettersHorizontalFragment extends Fragment {
	String[] lettersArray;
	Context mContext;
	LinearLayout lettersHorizontalViewLayout;
	HorizontalScrollView horizontalScrollView;
	private SimpleDraweeView mCurrentSelectedView;
	private String mCurrentLetter = "a";

	@Override
	public void onResume() {
		super.onResume();
		lettersArray = Utils.GetLettersArray(this.getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = this.getActivity();
		View rootView = inflater.inflate(R.layout.fragment_letters_horizontal,container, false);
		lettersHorizontalViewLayout = (LinearLayout) rootView.findViewById(R.id.lettersHorizontalLinearView);
		horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.lettersHorizontalScrollView);
		lettersArray = Utils.GetLettersArray(this.getActivity());
		int finalPos = 0;
		View currentLetterView;
		Bundle args = getArguments();
		if (args != null) {
			// The "a" default covers a bundle that has no "Letter" key; with no bundle at all, the
			// field initialiser's "a" is used.
			mCurrentLetter = args.getString("Letter", "a");
		}
		for (int counter = 0; counter < lettersArray.length; counter++) {
			// If no entry matches mCurrentLetter, mCurrentSelectedView stays null and the scroll
			// target falls back to child 0.
			boolean isPressed = lettersArray[counter].equals(mCurrentLetter);
			currentLetterView = DrawLetter(lettersArray[counter], isPressed);
			if (isPressed) {
				mCurrentSelectedView = (SimpleDraweeView) currentLetterView.findViewById(R.id.gridItemImage);
				finalPos = counter;
			}
		}

		final int selectedChild = finalPos;

		// add some delay to smoothscroll.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Subtracting 250 px leaves some space before the selected letter. For example, a
				// child whose left edge is at 1000 scrolls the strip to 750.
				horizontalScrollView.smoothScrollTo(lettersHorizontalViewLayout.getChildAt(selectedChild).getLeft() - 250, 0);
			}
		}, 500);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private View DrawLetter(String letter, boolean isPressed) {
		View currentLetterView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.letter, lettersHorizontalViewLayout,false);

		SimpleDraweeView v = (SimpleDraweeView) currentLetterView.findViewById(R.id.gridItemImage);
		// The suffix completes the drawable name. For example, letter "B" when not pressed
		// resolves to "b_letter_ws".
		String imageSuffix = "ws";
		if (isPressed)
			imageSuffix = "ns";
		
		 // getIdentifier turns the name into a resource id at run time (0 when no drawable has
		 // that name), and Fresco loads the image through a res:/<id> URI.
		 Uri uri = new Uri.Builder()
         .scheme("res").path(String.valueOf(mContext.getResources().getIdentifier(
				  letter.toLowerCase() + "_letter_" + imageSuffix,	 "drawable", mContext.getPackageName()))).build();
		
		v.setImageURI(uri);

		// The listener captures this letter, so each view reports its own letter; the lambda's v
		// is the clicked view, not the outer v.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(Utils.buttonFade);
				ChangeLetterResource((SimpleDraweeView) v, letter);
			}
		});

		lettersHorizontalViewLayout.addView(currentLetterView);
		return currentLetterView;
	}

	/**
	 * The order matters here. The previous letter's highlight is reset using the old
	 * mCurrentLetter before both tracking fields move to the tapped letter.
	 */
	private void ChangeLetterResource(SimpleDraweeView v, String currentLetter) {

		lettersArray = Utils.GetLettersArray(this.getActivity());
		
		 Uri uri = new Uri.Builder()
         .scheme("res").path(String.valueOf(mContext.getResources().getIdentifier(
				 mCurrentLetter + "_letter_ws"	, "drawable", mContext.getPackageName()))).build();
		
		mCurrentSelectedView.setImageURI(uri);

		 uri = new Uri.Builder()
         .scheme("res").path(String.valueOf(mContext.getResources().getIdentifier(
				  currentLetter.toLowerCase() + "_letter_ns"	, "drawable", mContext.getPackageName()))).build();
		
		
		v.setImageURI(uri);

		// This fragment must be hosted by LettersMain; the cast fails in any other activity.
		LettersMain letterActivity = (LettersMain) this.getActivity();
		letterActivity.StopPlayers();
		letterActivity.LoadTermsAndShowOnScreen(currentLetter);

		mCurrentLetter = currentLetter;
		mCurrentSelectedView = v;
	}
}
