/*
 * Shows the grid of terms for one category or letter identifier. The identifier comes from the
 * arguments, then from saved state, then from the activity's default, and GetTermsFullList for it
 * is listed through CustomGridViewAdapter. Creating the view also stops any playing term audio and
 * hides the bottom navigation. On save, the activity's current identifier is written under the
 * same key that onCreateView reads back.
 */
package com.pelneren.wikidsanimals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;

import java.util.ArrayList;

/**
 * Fragments require an empty constructor.
 */
public class TermsGridFragment extends Fragment {

    @Override
    public void onSaveInstanceState(
            Bundle outState) {
        outState.putString("StateCurrentIdentifier", ((ITermFragmentCoordinator) getActivity()).GetCurrentIdentifier());
    }

    public TermsGridFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_terms_grid, container, false);
        //Start with the default identifier
        String currentIdentifier = ((ITermFragmentCoordinator) getActivity()).GetDefaultIdentifier();

        //Use the identifier passed in the arguments
        Bundle args = getArguments();
        // Arguments take precedence: when a bundle is present the saved state is ignored, and a
        // bundle without the key falls back to the default identifier.
        if (args != null) {
            currentIdentifier = args.getString("StateCurrentIdentifier", ((ITermFragmentCoordinator) getActivity()).GetDefaultIdentifier());
        }
        // Otherwise load from saved state
        else if(savedInstanceState != null) {
            currentIdentifier = savedInstanceState.getString("StateCurrentIdentifier", ((ITermFragmentCoordinator) getActivity()).GetDefaultIdentifier());
        }

        ArrayList<IGridDisplayItem> categoryList = ((WikidsActivity) getActivity()).GetTermsFullList(currentIdentifier, true);
        ((WikidsActivity) getActivity()).StopPlayers();
        ((WikidsActivity) getActivity()).HideBottomNavigation();
        GridView gridView = (GridView) view.findViewById(R.id.termsGridView);
        CustomGridViewAdapter customGridViewAdapter = new CustomGridViewAdapter(getActivity(), R.layout.term_grid_view, categoryList);
        gridView.setAdapter(customGridViewAdapter);

        return view;
    }
}
