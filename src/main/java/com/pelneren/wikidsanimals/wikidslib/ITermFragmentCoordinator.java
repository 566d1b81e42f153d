package com.pelneren.wikidsanimals.wikidslib;

/**
 * Implemented by the screens that host the grids and term pages; the fragments and the grid
 * adapter report to it.
 */
public interface ITermFragmentCoordinator {

    void SendGAViewEvent(String action, String label);

    /**
     * The category or letter shown now.
     */
    String GetCurrentIdentifier();

    /**
     * The category or letter shown when none is given.
     */
    String GetDefaultIdentifier();

    void setCurrentListPosition(int position);

    /**
     * A grid cell was tapped; layoutId is the cell layout, which tells letters from terms.
     */
    void OnGeneralGridItemClick(int position, int layoutId);

    void OnTermRelatedClick(String termDisplayName);
}
