/*
 * Hosts a ViewPager of term pages for one category or letter, chosen from the arguments, and keeps
 * audio tied to the selected page. On each page change the listener tells the page being left to
 * stop its audio through onPauseFragment and the new page to start through onResumeFragment, then
 * reports the position to the activity. getItem builds new instances for these calls, so they
 * reach playback through the activity's players and TermFullViewFragment's static state rather
 * than through the displayed fragments.
 */
package com.pelneren.wikidsanimals;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.util.ArrayList;

public class TermsPagerFragment extends Fragment {

    public TermsPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final String[] categoriesArray = Utils.GetCategoriesArray(getActivity());
        int currentPosition = 0;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_terms_pager, container, false);
        FragmentActivity activity = getActivity();
        ArrayList<IGridDisplayItem> categoryList;

        // Get the list passed in the arguments
        Bundle args = getArguments();
        // StateCurrentIdentifier must be present; the value Category selects the category list and
        // any other value the letter list. ListIdentifier defaults to the first category and
        // ListPosition to the first page.
        if (args != null) {
            String identifier = args.getString("StateCurrentIdentifier");
            String currentListIdentifier = args.getString("ListIdentifier", categoriesArray[0]);
            currentPosition = args.getInt("ListPosition", 0);

            if (identifier.equals("Category"))
                categoryList = PlistReader.LoadContent(activity).GetTermsPerCategory(currentListIdentifier);
            else
                categoryList = PlistReader.LoadContent(activity).GetTermsPerLetter(currentListIdentifier);
        }
        else
            categoryList = PlistReader.LoadContent(activity).GetTermsPerCategory(categoriesArray[0]);

        // Uses the child fragment manager, since the pages are nested inside this fragment.
        final TermPagerAdapter termPagerAdapter = new TermPagerAdapter(getChildFragmentManager(), activity, categoryList);
        final ViewPager pager = (ViewPager) v.findViewById(R.id.termPager);
        pager.setAdapter(termPagerAdapter);
        pager.setCurrentItem(currentPosition, true);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This position shadows the outer one and starts at 0, so the first change pauses
            // through the page-0 term even when the pager opened at another position.
            int currentPosition = 0;

            @Override
            public void onPageSelected(int newPosition) {
                TermFullViewFragment fragmentToHide = (TermFullViewFragment)termPagerAdapter.getItem(currentPosition);
                fragmentToHide.setUserVisibleHint(false);
                fragmentToHide.onPauseFragment(getActivity());

                TermFullViewFragment fragmentToShow = (TermFullViewFragment)termPagerAdapter.getItem(newPosition);
                fragmentToShow.setUserVisibleHint(true);
                fragmentToShow.onResumeFragment(getActivity());

                currentPosition = newPosition;

                ((ITermFragmentCoordinator)getActivity()).setCurrentListPosition(newPosition);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        return v;
    }

    /**
     * Stops the activity's players so term audio does not continue once the pager is paused.
     */
    @Override
    public void onPause() {
        Log.i ("TermsPagerFragment: ", "onPause" );
        super.onPause();
        ((WikidsActivity)getActivity()).StopPlayers();
    }

    /**
     * This and the remaining overrides only log and defer to the superclass.
     */
    @Override
    public void onDetach() {
        Log.i ("TermsPagerFragment: ", "onDetach" );
        super.onDetach();
    }

    @Override
    public void onStop() {
        Log.i ("TermsPagerFragment: ", "onStop" );
        super.onStop();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i ("TermsPagerFragment: ", "onSaveInstanceState" );
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        Log.i ("TermsPagerFragment: ", "onResume" );
        super.onResume();
    }
}
