/*
 * Tests of trial mode and of buying the full version. In trial, locked cells show a lock and open
 * the purchase dialog, and Buy now ends in an error because the purchase flow always reports
 * billing as unavailable. A price or purchase reaches the screens only when a test records it in
 * IabHelper's static store. A file named .wikids_animals in the app's files also unlocks every
 * term.
 */
package com.pelneren.wikidsanimals.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelneren.wikidsanimals.AppTest;
import com.pelneren.wikidsanimals.CategoriesMain;
import com.pelneren.wikidsanimals.MainActivity;
import com.pelneren.wikidsanimals.R;
import com.pelneren.wikidsanimals.wikidslib.BillingUtils;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Trial mode and the purchase, through the billing stand-in.
 */
public class PurchaseTest extends AppTest {

    @After
    public void emptyTheStore() {
        // The store is static, so without this a purchase or price recorded by one test would
        // unlock or price the next.
        IabHelper.store.purchases.clear();
        IabHelper.store.skuDetails.clear();
    }

    private static int lockOf(CategoriesMain screen, int position) {
        // Reads the lock icon of the grid cell at this position: GONE means open, VISIBLE means
        // locked.
        return termsGrid(screen).getChildAt(position).findViewById(R.id.gridItemImageLock).getVisibility();
    }

    private static DialogFragment purchaseDialog(CategoriesMain screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PurchaseDialog");
    }

    @Test
    public void aLockedTermOpensThePurchaseDialogAndATrialTermOpens() {
        CategoriesMain screen = open(CategoriesMain.class, null);
        // Cell 1 (Horse) is a trial term and cell 2 (Pig) is locked.
        assertEquals(View.GONE, lockOf(screen, 1));
        assertEquals(View.VISIBLE, lockOf(screen, 2));

        tapCell(screen, 2);
        assertNotNull(purchaseDialog(screen));
        // A tap on a locked cell opens no pager at all, so pager returns null.
        assertNull(pager(screen));

        tapCell(screen, 1);
        assertEquals("Horse", shownTitle(screen));
        assertEquals(1, pager(screen).getCurrentItem());
    }

    @Test
    public void buyNowLeavesTheAppUnpaid() {
        CategoriesMain screen = open(CategoriesMain.class, null);
        tapCell(screen, 2);
        View dialog = purchaseDialog(screen).getView();
        // With no SkuDetails in the store, the price text and its circle stay INVISIBLE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.priceTextView).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.priceCircleImage).getVisibility());

        dialog.findViewById(R.id.BuyNowButton).performClick();
        idle(100);

        // The failure result reaches the user as a toast. Neither the full-version flag nor the
        // payload file is set by it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Error purchasing"));
        assertFalse(Utils.GetIsFullVersion());
        assertFalse(screen.getFileStreamPath(".wikids_animals").exists());
    }

    @Test
    public void thePriceBadgeShowsAKnownPrice() {
        // The price text is shown exactly as recorded, with its comma and currency sign.
        IabHelper.recordSkuDetails("full_version", new SkuDetails("2,99 €"));
        CategoriesMain screen = open(CategoriesMain.class, null);
        tapCell(screen, 2);

        TextView price = purchaseDialog(screen).getView().findViewById(R.id.priceTextView);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("2,99 €", price.getText().toString());
    }

    @Test
    public void thePayloadFileOpensEveryTerm() throws Exception {
        // Mode 0 is MODE_PRIVATE. The file alone, with no purchase in the store, must unlock cell
        // 2.
        try (FileOutputStream out = app.openFileOutput(".wikids_animals", 0)) {
            out.write("Space".getBytes());
        }
        CategoriesMain screen = open(CategoriesMain.class, null);
        assertEquals(View.GONE, lockOf(screen, 2));

        tapCell(screen, 2);

        assertEquals("Pig", shownTitle(screen));
        assertNull(purchaseDialog(screen));
    }

    @Test
    public void aRecordedPurchaseSetsTheFullVersionAndWritesThePayloadFile() {
        // The recorded purchase carries BillingUtils.DEVELOPER_PAYLOAD. Opening the screen queries
        // the store, and finding the purchase both sets the full version and writes the payload
        // file.
        IabHelper.recordPurchase(new Purchase("full_version", BillingUtils.DEVELOPER_PAYLOAD));

        CategoriesMain screen = open(CategoriesMain.class, null);

        assertTrue(Utils.GetIsFullVersion());
        assertTrue(screen.getFileStreamPath(".wikids_animals").exists());
    }

    @Test
    public void theMainScreenAsksTheStoreForARecordedPurchase() {
        IabHelper.recordPurchase(new Purchase("full_version", BillingUtils.DEVELOPER_PAYLOAD));

        // MainActivity makes the same query, so a purchase recorded before it opens is found there
        // too.
        MainActivity main = open(MainActivity.class, null);

        assertTrue(Utils.GetIsFullVersion());
        assertTrue(main.getFileStreamPath(".wikids_animals").exists());
    }
}
