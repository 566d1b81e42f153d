package com.pelneren.wikidsanimals.wikidslib;

/**
 * One cell of the letters grid. It shows the unselected letter image, <letter>_letter_ws, and is
 * never locked.
 */
public class Letter implements IGridDisplayItem {

    private String letter;

    public Letter(String letter) {
        this.letter = letter;
    }

    @Override
    public String getDisplayName() {
        return letter;
    }

    @Override
    public String getGridImagePath() {
        return "_letter_ws";
    }

    @Override
    public boolean getTermIsTrial() {
        return true;
    }
}
