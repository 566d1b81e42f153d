/*
 * A dialog that opens the parental area only after the user holds a finger on its content view for
 * more than three seconds. onTouch records the time of each ACTION_DOWN in touchStart. On
 * ACTION_UP it passes the elapsed milliseconds to onTouchEnded, which compares them against 3000.
 * On a long enough hold it asks the hosting MainActivity to show the parental area and dismisses
 * itself. The close button dismisses without opening anything, and the host must be a MainActivity
 * because onTouchEnded casts getActivity() to it.
 */
package com.pelneren.wikidsanimals;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelneren.wikidsanimals.wikidslib.Utils;

public class ParentalGateFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	/**
	 * log tag
	 */
	private static final String DEBUG_TAG = "Gestures";
	
	/**
	 * Wall-clock milliseconds of the most recent ACTION_DOWN; it is read on the next ACTION_UP to
	 * measure how long the finger stayed down.
	 */
	private long touchStart = 0;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built in onCreateDialog, so it belongs here
        // rather than in onCreateView.
        setStyle(STYLE_NO_TITLE, getTheme());
    }
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Setting the animation through the window attributes makes it apply when this dialog
        // window opens and closes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {		
		
		View view = inflater.inflate(R.layout.fragment_parental_gate, container, false);
		// A transparent window background leaves only the inflated layout visible, without the
		// default dialog frame behind it.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		view.setOnLongClickListener(this);
		view.setOnTouchListener(this);
		
		TextView purchaseTitle = (TextView) view.findViewById(R.id.purchaseDialogTitle);
		purchaseTitle.setTypeface(Utils.getTitlesFont(getActivity()));
		
		TextView purchaseDialogText = (TextView) view.findViewById(R.id.purchaseDialogText);
		purchaseDialogText.setTypeface(Utils.getTitlesFont(getActivity()));
		
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeDialogButton);
		closeButton.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View view) 
	{
		if(view.getId() == R.id.closeDialogButton)
			dismiss();
	}



	@Override
	public boolean onLongClick(View view) {
		Log.d(DEBUG_TAG,"LONG TOUCH");
		// Returning false reports the long click as not consumed; it is only logged.
		return false;
	}



	@Override
	public boolean onTouch(View view, MotionEvent event) {
		 int action = event.getAction();
         switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d(DEBUG_TAG,"Action was DOWN");
                touchStart = System.currentTimeMillis();
                // Consuming ACTION_DOWN keeps this view receiving the rest of the gesture,
                // including the ACTION_UP that ends the timing.
                return true;
            case MotionEvent.ACTION_UP:
                Log.d(DEBUG_TAG,"Action was UP");
                long currentTime = System.currentTimeMillis();
                onTouchEnded(currentTime - touchStart);
                return true;
         }      
         return true;	
	}



	private void onTouchEnded(long touchDuration) {
		// Strictly greater: down at 10000 and up at 13500 gives 3500, which opens the area, while
		// a hold of exactly 3000 does nothing.
		boolean isLongTouch = touchDuration > 3000;
		
		if(isLongTouch)
        {				
        	((MainActivity) getActivity()).ShowParentalArea();
        	dismiss();
        }
		
		
	}

}
