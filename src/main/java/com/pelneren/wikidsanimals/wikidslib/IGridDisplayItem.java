package com.pelneren.wikidsanimals.wikidslib;

/**
 * One cell of a grid. Its image is the drawable named after the display name (lower case, spaces
 * as underscores) followed by the grid image path, e.g. "Sea Lion" and "_list_ns" give
 * sea_lion_list_ns.
 */
public interface IGridDisplayItem {

    String getDisplayName();

    String getGridImagePath();

    /**
     * True when the item can be opened in trial mode; the grid shows a lock on the others.
     */
    boolean getTermIsTrial();
}
