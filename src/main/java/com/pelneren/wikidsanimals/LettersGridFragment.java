/*
 * Fills a GridView with one Letter item per entry from Utils.GetLettersArray, using
 * CustomGridViewAdapter and the letter layout. Tapping a cell fades it and asks the hosting
 * LettersGridActivity to open that letter.
 */
package com.pelneren.wikidsanimals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.Letter;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.util.ArrayList;

public class LettersGridFragment extends Fragment {
	String[] lettersArray;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_letters_grid, container, false);
		ArrayList<IGridDisplayItem> lettersList = new ArrayList<IGridDisplayItem>();
		lettersArray = Utils.GetLettersArray(this.getActivity());

		// The items are added in array order, which is what lets the click position below index
		// straight back into lettersArray.
		for (int counter = 0; counter < lettersArray.length; counter++) {
			lettersList.add(new Letter(lettersArray[counter]));
		}

		GridView lettersGridView = (GridView) rootView.findViewById(R.id.lettersGridView);
		CustomGridViewAdapter customGridAdapter = new CustomGridViewAdapter(this.getActivity(), R.layout.letter, lettersList);

		lettersGridView.setAdapter(customGridAdapter);

		lettersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			// The cast requires this fragment to live in a LettersGridActivity; any other host
			// throws a ClassCastException on the first tap.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				v.startAnimation(Utils.buttonFade);
				((LettersGridActivity) LettersGridFragment.this.getActivity()).ChangeLetterFragment(lettersArray[position]);
			}
		});

		return rootView;
	}
}
