/*
 * Dialog that shows the medal image whose resource id is in Utils.MedalToShow and plays a sound,
 * then closes itself one second after the sound ends. The medal id is saved in the instance state
 * and written back into Utils on recreation. A nonzero Utils.MedalSoundNumber picks a numbered
 * sound and is then reset to 0.
 */
package com.pelneren.wikidsanimals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelneren.wikidsanimals.wikidslib.Utils;

public class MedalPopupFragment extends DialogFragment {
	MediaPlayer medalPlayer = null;
	
	public static final String STATE_MEDAL_TO_SHOW = "MedalToShow";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The custom window animation style applies to this dialog's enter and exit.
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
		
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the static medal id, because static fields do not survive the process being
		// killed.
		outState.putInt(STATE_MEDAL_TO_SHOW, Utils.MedalToShow);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
        View rootView = inflater.inflate(R.layout.fragment_medal_popup, container,
                false);
        
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
		if(savedInstanceState != null) {
			// Falls back to 0 if the key is absent.
			Utils.MedalToShow = savedInstanceState.getInt(STATE_MEDAL_TO_SHOW, 0);
		}
		
        ImageView medal = (ImageView) rootView.findViewById(R.id.flyingMedal);
        medal.setImageResource(Utils.MedalToShow);
       
       int soundResourceId = -1;
       // Builds the raw resource name from the number, so 3 gives medal3_sound. Resetting to 0
       // makes the next popup use medal_default_sound unless a new number is set. getIdentifier
       // returns 0 when no such resource exists.
       if (Utils.MedalSoundNumber != 0) {
    	   soundResourceId = getResources().getIdentifier("medal"+Utils.MedalSoundNumber+"_sound", "raw", getActivity().getPackageName());
    	   Utils.MedalSoundNumber = 0;
       }
       else {
    	   soundResourceId = getResources().getIdentifier("medal_default_sound", "raw", getActivity().getPackageName());
       }
               
       // MediaPlayer.create returns null when it cannot prepare the resource, so the next call
       // throws. That is only logged, and then no completion callback will dismiss the dialog.
       try {
      	  medalPlayer = MediaPlayer.create(getActivity().getApplicationContext(), soundResourceId);
      	  medalPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             	
             	@Override
             	public void onCompletion(MediaPlayer mp) {
             		Handler handler = new Handler();  
             		// Waits 1000 ms after the sound ends before closing. Exceptions from dismiss
             		// are swallowed because the fragment may already be gone by then.
             		handler.postDelayed(new Runnable() {  
             			public void run() {  
             				try {
             					dismiss();
             				} catch (Exception e) { }
             			}  
             		}, 1000);
             	}
          });
          medalPlayer.start();
       } catch (Exception e) { 
    	   Log.w("playMedalSound", "Failed to create the medalPlayer sound: " + e.getMessage());
       }
       
        return rootView;
    }
	
	 @Override
	 public void onStop() {
		 super.onStop();
		 
		 // Releases the player and then dismisses the dialog, so the popup does not outlive a
		 // stop. An IllegalStateException from the player is only logged.
		 if(this.medalPlayer != null) {
	    	 try {
	    		 if(this.medalPlayer.isPlaying()) {
	    			 this.medalPlayer.stop();
	    		 }
	    		 this.medalPlayer.release();
	    	 } catch (IllegalStateException e) {
	    		 Log.w("medalPlayer:Description", "IllegalStateException thrown");
	    	 }
		 }

		 try {
			 dismiss();
		 } catch (Exception e) { }
	 }
}
