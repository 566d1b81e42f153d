/*
 * Parents' dialog with styled title and text, and buttons to rate the app in the store, request
 * medals by email, invite friends, or close. Opening the dialog and tapping any button each send
 * an analytics event through WikidsApplication.SendGAEvent. Every action button dismisses the
 * dialog after starting its intent. The invite button is wired to the listener but hidden.
 */
package com.pelneren.wikidsanimals;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.pelneren.wikidsanimals.wikidslib.Utils;

public class ParentalAreaFragment extends DialogFragment implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_parental_area, container, false);
       
		// A transparent window background leaves only the layout's own drawing visible around the
		// content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
       
		WikidsApplication application = (WikidsApplication)getActivity().getApplication();
		application.SendGAEvent("ParentalArea", "Open", "Open", "ParentalArea");
		
		TextView parentsTitle = (TextView) rootView.findViewById(R.id.ParentsTitle);
		parentsTitle.setTypeface(Utils.getTitlesFont(getActivity()));
       
		TextView parentsSubTitle = (TextView) rootView.findViewById(R.id.ParentsSubTitle);
		parentsSubTitle.setTypeface(Utils.getTitlesFont(getActivity()));
        
		TextView parentsText = (TextView) rootView.findViewById(R.id.ParentsText);
		parentsText.setTypeface(Utils.getTextFont(getActivity()));
		// Lets the long text scroll inside its own TextView.
		parentsText.setMovementMethod(new ScrollingMovementMethod());
        
		ImageButton rate_us_button = (ImageButton) rootView.findViewById(R.id.rateUsButton);
		rate_us_button.setOnClickListener(this);
        
		ImageButton request_medals_button = (ImageButton) rootView.findViewById(R.id.GetWikidsMedalsButton);
		request_medals_button.setOnClickListener(this);
        
		ImageButton inviteFriends_button = (ImageButton) rootView.findViewById(R.id.InviteFriendsButton);
		inviteFriends_button.setOnClickListener(this);
		// An invisible view takes no taps, so the invite branch cannot run until this button is
		// made visible.
		inviteFriends_button.setVisibility(View.INVISIBLE);
       
		ImageButton close_dialog_button = (ImageButton) rootView.findViewById(R.id.closeParentalDialogButton);
		close_dialog_button.setOnClickListener(this);
       
		return rootView;
	}
   
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
       
		return dialog;
	}
 
	/**
	 * Passes a count of 0 to Utils.UpdateTermViewCount. The cast requires the host activity to be
	 * a WikidsActivity.
	 */
	public void resetMedals() {
		Utils.UpdateTermViewCount((WikidsActivity)getActivity(), 0);
	}

	@Override
	public void onClick(View v) {
       
		// Separate if checks on distinct ids, so at most one branch runs per tap.
		int id = v.getId();
       
		if (id == R.id.InviteFriendsButton) {
			WikidsApplication application = (WikidsApplication)getActivity().getApplication();
			application.SendGAEvent("ParentalArea", "InviteFriends", "InviteFriends", "ParentalArea");

			// The invite dialog is shown only when the SDK reports it can be; the parental dialog
			// closes either way.
			if (AppInviteDialog.canShow()) {
				AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
					.setPreviewImageUrl("http://studio.example/Images/fb_invite.png")
					.build();
                   
				AppInviteDialog.show(this, content);
			}
			this.dismiss();
		}
       
		if (id == R.id.rateUsButton) {
			WikidsApplication application = (WikidsApplication)getActivity().getApplication();
			application.SendGAEvent("ParentalArea", "RateUs", "RateUs", "ParentalArea");

			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
           
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(
					new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())
					)
				);
			}
          
			this.dismiss();
		}
       
		if (id == R.id.GetWikidsMedalsButton) {
			WikidsApplication application = (WikidsApplication)getActivity().getApplication();
			application.SendGAEvent("ParentalArea", "MedalsRequestEmail", "MedalsRequestEmail", "ParentalArea");
           
			// A SENDTO intent with a mailto URI leaves the chooser to apps that handle mailto,
			// with the subject filled in and an empty body.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@studio.example", null));
			i.putExtra(Intent.EXTRA_SUBJECT, "Medals Request from Wikids Animals");
			i.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(i, "Choose an Email client :"));
          
			this.dismiss();
		}
       
		if (id == R.id.closeParentalDialogButton) {
			this.dismiss();
		}
	}
 }
