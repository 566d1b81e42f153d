/*
 * Builds the footer bar that is shared across screens. It loads each image through Fresco "res:/"
 * URIs, sends every button's click to the single onClick, and hides the sign that would lead back
 * to the screen already showing. A click does one of four things: it starts another activity and
 * finishes the current one, passes prev/next to the host WikidsActivity, toggles the global mute
 * flag in Utils together with the music stream, or opens the medals dialog. ChangeMedalBoxImage,
 * ShowHideNavigationButtons, HideNavigationButtons and AnimateClouds read fields that onCreateView
 * sets, so they must only run after it.
 */
package com.pelneren.wikidsanimals;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.Utils;

public class FooterFragment extends Fragment implements View.OnClickListener{

	/**
	 * Prev and next are kept as fields so that HideNavigationButtons can reach them without
	 * another lookup.
	 */
	SimpleDraweeView prevButton, nextButton, muteButton;
	/**
	 * This is the platform android.app.FragmentManager rather than the androidx one, and it is
	 * used only to show MedalsDisplayFragment.
	 */
	FragmentManager fm;
	View view;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate( R.layout.fragment_footer, container, false);

		fm = this.getActivity().getFragmentManager();

		SimpleDraweeView footerWithCastleBg = (SimpleDraweeView) view.findViewById(R.id.footerWithCastleBg);
		footerWithCastleBg.setImageURI(Uri.parse("res:/" + R.drawable.castle_footer));

		SimpleDraweeView categoriesSignButton = (SimpleDraweeView) view.findViewById(R.id.categoriesSignSmallButton);
		categoriesSignButton.setImageURI(Uri.parse("res:/" + R.drawable.categories_sign_small));
		categoriesSignButton.setOnClickListener(this);

		SimpleDraweeView lettersSignButton = (SimpleDraweeView) view.findViewById(R.id.lettersSignSmallButton);
		lettersSignButton.setImageURI(Uri.parse("res:/" + R.drawable.letters_sign_small));
		lettersSignButton.setOnClickListener(this);

		SimpleDraweeView castleHomeButton = (SimpleDraweeView) view.findViewById(R.id.castleHomeButton);
		castleHomeButton.setImageURI(Uri.parse("res:/" + R.drawable.castle_home_button));
		castleHomeButton.setOnClickListener(this);

		prevButton = (SimpleDraweeView) view.findViewById(R.id.prevButton);
		prevButton.setImageURI(Uri.parse("res:/" + R.drawable.prev_button));
		prevButton.setOnClickListener(this);
		// Both arrows start invisible, and they stay that way until the host calls
		// ShowHideNavigationButtons with a position.
		prevButton.setVisibility(View.INVISIBLE);

		nextButton = (SimpleDraweeView) view.findViewById(R.id.nextButton);
		nextButton.setImageURI(Uri.parse("res:/" + R.drawable.next_button));
		nextButton.setOnClickListener(this);
		nextButton.setVisibility(View.INVISIBLE);

		muteButton = (SimpleDraweeView) view.findViewById(R.id.muteButton);
		// This muted image is only a placeholder; the Utils mute check further down replaces it
		// with the real state.
		muteButton.setImageURI(Uri.parse("res:/" + R.drawable.sound_muted));
		muteButton.setOnClickListener(this);

		SimpleDraweeView medalBox = (SimpleDraweeView) view.findViewById(R.id.medalBox);
		medalBox.setImageURI(Uri.parse("res:/" + R.drawable.medal_box));
		medalBox.setOnClickListener( this);
		
		Activity activity = this.getActivity();

		// The host is detected by a substring match on its local class name. On the letters
		// screens the letters sign is hidden and the categories sign is shown, and the next block
		// does the reverse for CategoriesMain. Any other host keeps the layout's default
		// visibility.
		if(activity.getLocalClassName().contains(LettersMain.class.getSimpleName()) || activity.getLocalClassName().contains(LettersGridActivity.class.getSimpleName()))
		{
			lettersSignButton.setVisibility(View.INVISIBLE);
			categoriesSignButton.setVisibility(View.VISIBLE);
		}

		if(activity.getLocalClassName().contains(CategoriesMain.class.getSimpleName())){
			categoriesSignButton.setVisibility(View.INVISIBLE);
			lettersSignButton.setVisibility(View.VISIBLE);
		}

		if(Utils.getIsMuted())
			muteButton.setImageURI(Uri.parse("res:/" + R.drawable.sound_muted));
		else
			muteButton.setImageURI(Uri.parse("res:/" + R.drawable.sound_on));
		
		ChangeMedalBoxImage();
		return view;
	}

/**
 * Switches the medal box to the full image once the stored term view count reaches the
 * term_count_per_medal resource. For example, with a threshold of 10, a count of 9 leaves the box
 * unchanged and 10 fills it. Nothing here ever switches the box back to the empty image.
 */
public void ChangeMedalBoxImage(){
		
		SimpleDraweeView medalBox = (SimpleDraweeView) view.findViewById(R.id.medalBox);
		
		if(Utils.GetTermsViewCount(this.getActivity())>=this.getActivity().getResources().getInteger(R.integer.term_count_per_medal))
			medalBox.setImageURI(Uri.parse("res:/" + R.drawable.medal_box_full));
	}
	
	/**
	 * The checks are independent ifs, but only one matches because each branch tests a different
	 * view id. Every click, whatever it does, ends with the shared fade animation.
	 */
	@Override
	public void onClick(View v) {
		int id =v.getId();

		if (id == R.id.lettersSignSmallButton) {
			Utils.ButtonSignPlay(this.getActivity());
			Intent intent = new Intent(this.getActivity(), LettersGridActivity.class);
			startActivity(intent);
			// Finishing the current activity after starting the next one keeps the footer's
			// navigation from piling up screens on the back stack.
			this.getActivity().finish();
		}

		if (id == R.id.categoriesSignSmallButton) {
			Utils.ButtonSignPlay(this.getActivity());
			Intent intent = new Intent(this.getActivity(), CategoriesMain.class);
			startActivity(intent);
			this.getActivity().finish();
		}

		if (id == R.id.castleHomeButton) {
			Utils.ButtonSignPlay(this.getActivity());
			Intent intent = new Intent(this.getActivity(), MainActivity.class);
			startActivity(intent);
			this.getActivity().finish();
		}

		if(id == R.id.prevButton || id == R.id.nextButton )
		{
			onNavigationButtonClick(id);
		}

		if(id == R.id.muteButton)
		{
			muteApplicationSound((SimpleDraweeView) v);
		}

		if(id == R.id.medalBox){
				((ITermFragmentCoordinator)this.getActivity()).SendGAViewEvent("MedalsOpen", "MedalsOpen"); 
				MedalsDisplayFragment medals = new MedalsDisplayFragment(); 
				medals.show(fm, "MedalsDialog"); 
		}

		v.startAnimation(Utils.buttonFade);
	}

	private void onNavigationButtonClick(int id)
	{
		// This cast requires the host to be a WikidsActivity, which actually moves the list.
		WikidsActivity wikidsActivity =  (WikidsActivity)getActivity();
		if(id == R.id.prevButton)
			wikidsActivity.onClickPrev();
		else
			wikidsActivity.onClickNext();
	}

	private void muteApplicationSound(SimpleDraweeView mutingButton)
	{
		// The Utils flag, the STREAM_MUSIC mute and the button icon are changed together so that
		// all three always agree.
		if(Utils.getIsMuted()){
			Utils.setIsMuted(false);
			Utils.getAudioManager(getActivity()).setStreamMute(AudioManager.STREAM_MUSIC,false);
			mutingButton.setImageURI(Uri.parse("res:/" + R.drawable.sound_on));
		}
		else{
			Utils.setIsMuted(true);
			Utils.getAudioManager(getActivity()).setStreamMute(AudioManager.STREAM_MUSIC,true);
			mutingButton.setImageURI(Uri.parse("res:/" + R.drawable.sound_muted));
		}
	}

	/**
	 * Given a list of 5 terms: position 0 shows only next, position 4 shows only prev, and
	 * position 2 shows both. A list of 1 term hides both arrows.
	 */
	public void ShowHideNavigationButtons(int currentPosition, int allTermsInList){

		if(allTermsInList == 1){
			ShowHidePrevButton(false);
			ShowHideNextButton(false);
		}
		else {
			if(currentPosition == 0){
				ShowHidePrevButton(false);
				ShowHideNextButton(true);
			}
			else{
				if(currentPosition == allTermsInList-1){
					ShowHidePrevButton(true);
					ShowHideNextButton(false);
				}
				else{
					ShowHidePrevButton(true);
					ShowHideNextButton(true);
				}
			}
		}
	}

	public void HideNavigationButtons(){
		nextButton.setVisibility(View.INVISIBLE);
		prevButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * This looks the button up again from view instead of using the field, but both refer to the
	 * same widget.
	 */
	private void ShowHidePrevButton(boolean show){
		SimpleDraweeView prevButton = (SimpleDraweeView) view.findViewById(R.id.prevButton);
		if(show)
			prevButton.setVisibility(View.VISIBLE);
		else
			prevButton.setVisibility(View.INVISIBLE);
	}

	private void ShowHideNextButton(boolean show){
		SimpleDraweeView nextButton = (SimpleDraweeView) view.findViewById(R.id.nextButton);
		if(show)
			nextButton.setVisibility(View.VISIBLE);
		else
			nextButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets both cloud images to GONE, so they take no space in the footer layout.
	 */
	public void AnimateClouds(){
		Utils.GetDisplayWidth(this.getActivity());
		Utils.GetDisplayHeight(this.getActivity());


		SimpleDraweeView twoSmallCloudsView = (SimpleDraweeView) view.findViewById(R.id.twoSmallClouds);
		
		twoSmallCloudsView.setVisibility(View.GONE);

		SimpleDraweeView largeCloudView = (SimpleDraweeView) view.findViewById(R.id.largeCloud);
		
		largeCloudView.setVisibility(View.GONE);
	}
}
