/*
 * Supplies the terms pager. For each position, the Term in the list becomes a newly built
 * TermFullViewFragment whose arguments carry its title, text, three related-term names and trial
 * flag. The page count is the list size.
 */
package com.pelneren.wikidsanimals;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.Term;

import java.util.ArrayList;

/**
 * Builds a new TermFullViewFragment for each term.
 */
public class TermPagerAdapter extends FragmentPagerAdapter {
    Context context;
    ArrayList<IGridDisplayItem> data = new ArrayList<IGridDisplayItem>();


    public TermPagerAdapter(FragmentManager fm, Context context, ArrayList<IGridDisplayItem> fileData){
        super(fm);
        this.context = context;
        data = fileData;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;

        // Every item must be a Term with at least three related terms, because indices 0 to 2 are
        // read unconditionally.
        Term term = (Term)data.get(i);

        Bundle args = new Bundle();
        args.putString(TermFullViewFragment.TERM_TITLE, term.getTitle());
        args.putString(TermFullViewFragment.TERM_DESCRIPTION, term.getText());
        args.putString(TermFullViewFragment.TERM_RELATED1, String.valueOf(term.getRelatedTerms().get(0).getDisplayName()));
        args.putString(TermFullViewFragment.TERM_RELATED2, String.valueOf(term.getRelatedTerms().get(1).getDisplayName()));
        args.putString(TermFullViewFragment.TERM_RELATED3, String.valueOf(term.getRelatedTerms().get(2).getDisplayName()));
        args.putBoolean(TermFullViewFragment.TERM_IS_TRIAL, term.getTermIsTrial());
        // The page index is also stored under ListPosition.
        args.putInt("ListPosition", i);

        fragment = new TermFullViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
