package com.pelneren.wikidsanimals.wikidslib;

import java.util.ArrayList;

/**
 * One animal of the content file. Its grid image is <term>_list_ns, the same image the
 * related-term buttons show.
 */
public class Term implements IGridDisplayItem {

    String title;
    String text;
    String category;
    boolean isTrial;
    ArrayList<String> relatedTitles = new ArrayList<>();
    ArrayList<Term> relatedTerms = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * The three related terms, resolved by title once the whole file is read.
     */
    public ArrayList<Term> getRelatedTerms() {
        return relatedTerms;
    }

    @Override
    public String getDisplayName() {
        return title;
    }

    @Override
    public String getGridImagePath() {
        return "_list_ns";
    }

    @Override
    public boolean getTermIsTrial() {
        return isTrial;
    }
}
