/*
 * Shows the full-version purchase offer in a title-less dialog with a transparent background and
 * the titles font on its texts and button. The price comes from the "full_version" entry of
 * BillingUtils.SKU_PRICES. When that price is known it appears inside a price circle; otherwise
 * both are hidden. Any click on either button dismisses the dialog. The buy button first asks the
 * hosting WikidsActivity to start its purchase flow, so the host must be a WikidsActivity.
 */
package com.pelneren.wikidsanimals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelneren.wikidsanimals.wikidslib.BillingUtils;
import com.pelneren.wikidsanimals.wikidslib.Utils;

public class PurchaseDialogFragment extends DialogFragment implements View.OnClickListener {
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {		
		
		View view = inflater.inflate(R.layout.fragment_purchase_dialog, container, false);
		// Transparent window background so only the layout's own shape is drawn, not the default
		// dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView purchaseTitle = (TextView) view.findViewById(R.id.purchaseDialogTitle);
		purchaseTitle.setTypeface(Utils.getTitlesFont(getActivity()));
		TextView purchaseDialogText = (TextView) view.findViewById(R.id.purchaseDialogText);
		purchaseDialogText.setTypeface(Utils.getTitlesFont(getActivity()));
		TextView purchaseDialogText2 = (TextView) view.findViewById(R.id.purchaseDialogText2);
		purchaseDialogText2.setTypeface(Utils.getTitlesFont(getActivity()));
		
		ImageView priceCircle = (ImageView) view.findViewById(R.id.priceCircleImage);
		TextView priceText = (TextView) view.findViewById(R.id.priceTextView);		
		priceText.setTypeface(Utils.getTitlesFont(getActivity()));
		
		String priceProd = null;
		try {
			// If the price map itself is null, the catch logs a warning and priceProd stays null,
			// which takes the hidden-price branch below.
			priceProd = BillingUtils.SKU_PRICES.get("full_version");
		} catch (NullPointerException e) {
			Log.w("PurchaseDialog", "BillingUtils.SKU_PRICES returned NULL");
		}
		// A null or empty price hides both the text and its circle; INVISIBLE keeps their space,
		// so the rest of the layout does not shift.
		if(priceProd == null || priceProd.isEmpty() )
		{
			priceText.setVisibility(TextView.INVISIBLE);
			priceCircle.setVisibility(ImageView.INVISIBLE);
		} else {
			priceText.setText(priceProd);
		}
				
		
		Button buyNowButton = (Button) view.findViewById(R.id.BuyNowButton);
		buyNowButton.setTypeface(Utils.getTitlesFont(getActivity()));
		
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeDialogButton);
		
		closeButton.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View view) 
	{
		// The buy button starts the purchase through the host activity before dismissing, while
		// the close button only dismisses.
		if(view.getId() == R.id.BuyNowButton ) {
			((WikidsActivity) getActivity()).InitiatePurchaseFlow();
		}
		// This runs for every click this fragment listens to, so both the buy and close buttons
		// end with the dialog closed.
		dismiss();
	}
	
}
