/*
 * Dialog of six medal slots whose images come from the term view count returned by
 * Utils.GetTermsViewCount. The count is split into bands of termsPerMedal views, taken from a
 * resource integer, and each medal spans three bands. Within a medal's span, the first band leaves
 * the layout's image, the second shows _1, the third shows _2, and reaching the end of the span
 * shows _3. The range checks run in order and later blocks overwrite earlier images, so the
 * highest matching range decides the result. The close button dismisses the dialog.
 */
package com.pelneren.wikidsanimals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pelneren.wikidsanimals.wikidslib.Utils;

public class MedalsDisplayFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medals_display, container, false);
        
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        int viewCount = Utils.GetTermsViewCount(getActivity());
        
        int termsPerMedal = this.getActivity().getResources().getInteger(R.integer.term_count_per_medal);
        // The count at which medal 1 completes. For example, if termsPerMedal were 10, this would
        // be 30.
        int termsOpenForMedal1 = termsPerMedal * 3;
        
        Log.d("Medals viewCount", String.valueOf(viewCount));
        
        ImageView medal1 = (ImageView) rootView.findViewById(R.id.medal1);
		ImageView medal2 = (ImageView) rootView.findViewById(R.id.medal2);
		ImageView medal3 = (ImageView) rootView.findViewById(R.id.medal3);
		ImageView medal4 = (ImageView) rootView.findViewById(R.id.medal4);
		ImageView medal5 = (ImageView) rootView.findViewById(R.id.medal5);
		ImageView medal6 = (ImageView) rootView.findViewById(R.id.medal6);
        
		// With termsPerMedal 10, counts 10–19 show medal_1_1 and 20–29 show medal_1_2, and below
		// 10 the layout image stays. At exactly 30 neither inner branch matches, and the next
		// block sets medal_1_3.
		if (viewCount >= termsPerMedal && viewCount <= termsOpenForMedal1) {
			Log.d("First Medal", String.valueOf(viewCount));
			if(viewCount < termsPerMedal * 2) {
				medal1.setImageResource(R.drawable.medal_1_1);
			} else if(viewCount < termsOpenForMedal1) {
				medal1.setImageResource(R.drawable.medal_1_2);
			}
		}
		
		// From 3 bands on, medal 1 is complete. With termsPerMedal 10, counts 30–39 leave medal 2
		// as laid out, 40–49 show medal_2_1, and 50–59 show medal_2_2.
		if (viewCount >= termsOpenForMedal1 && viewCount <= termsOpenForMedal1 * 2) {
			Log.d("Second Medal", String.valueOf(viewCount));
			medal1.setImageResource(R.drawable.medal_1_3);
			if(viewCount >= termsPerMedal * 4 && viewCount < termsPerMedal * 5) {
				medal2.setImageResource(R.drawable.medal_2_1);
			} else if(viewCount >= termsPerMedal * 5 && viewCount < termsPerMedal * 6) {
				medal2.setImageResource(R.drawable.medal_2_2);
			}
		}
		
		// Same pattern moved up by one medal. A count on a shared boundary such as 6 bands matches
		// both this block and the previous one; this one runs later, so its images win.
		if (viewCount >= termsOpenForMedal1 * 2 && viewCount <= termsOpenForMedal1 * 3) {
			Log.d("Third Medal", String.valueOf(viewCount));
			medal1.setImageResource(R.drawable.medal_1_3);
			medal2.setImageResource(R.drawable.medal_2_3);
			if(viewCount >= termsPerMedal * 7 && viewCount < termsPerMedal * 8) {
				medal3.setImageResource(R.drawable.medal_3_1);
			} else if(viewCount >= termsPerMedal * 8 && viewCount < termsPerMedal * 9) {
				medal3.setImageResource(R.drawable.medal_3_2);
			}
		}
		
		// The fourth to sixth medals repeat the pattern, with their partial images in bands 10–11,
		// 13–14 and 16–17.
		if (viewCount >= termsOpenForMedal1 * 3 && viewCount <= termsOpenForMedal1 * 4) {
			 Log.d("Fourth Medal", String.valueOf(viewCount));
			 medal1.setImageResource(R.drawable.medal_1_3);
			 medal2.setImageResource(R.drawable.medal_2_3);
			 medal3.setImageResource(R.drawable.medal_3_3);
		     if(viewCount >= termsPerMedal * 10 && viewCount < termsPerMedal * 11) {
		    	 medal4.setImageResource(R.drawable.medal_4_1);
			 } else if(viewCount >= termsPerMedal * 11 && viewCount < termsPerMedal * 12) {
				 medal4.setImageResource(R.drawable.medal_4_2);
			 }
		}
		if (viewCount >= termsOpenForMedal1 * 4 && viewCount <= termsOpenForMedal1 * 5) {
			 Log.d("Fifth Medal", String.valueOf(viewCount));
			 medal1.setImageResource(R.drawable.medal_1_3);
			 medal2.setImageResource(R.drawable.medal_2_3);
			 medal3.setImageResource(R.drawable.medal_3_3);
			 medal4.setImageResource(R.drawable.medal_4_3);
			 if(viewCount >= termsPerMedal * 13 && viewCount < termsPerMedal * 14) {
				 medal5.setImageResource(R.drawable.medal_5_1);
			 } else if(viewCount >= termsPerMedal * 14 && viewCount < termsPerMedal * 15) {
				 medal5.setImageResource(R.drawable.medal_5_2);
			 }
		}
		if (viewCount >= termsOpenForMedal1 * 5 && viewCount <= termsOpenForMedal1 * 6) {
			 Log.d("Sixth Medal", String.valueOf(viewCount));
			 medal1.setImageResource(R.drawable.medal_1_3);
			 medal2.setImageResource(R.drawable.medal_2_3);
			 medal3.setImageResource(R.drawable.medal_3_3);
			 medal4.setImageResource(R.drawable.medal_4_3);
			 medal5.setImageResource(R.drawable.medal_5_3);
			 if(viewCount >= termsPerMedal * 16 && viewCount < termsPerMedal * 17) {
				 medal6.setImageResource(R.drawable.medal_6_1);
			 } else if(viewCount >= termsPerMedal * 17 && viewCount < termsPerMedal * 18) {
				 medal6.setImageResource(R.drawable.medal_6_2);
			 }
		}
		// At 18 bands or more, every medal shows its full image. This includes exactly 18 bands,
		// where the sixth block matched but set no sixth image.
		if (viewCount >= termsPerMedal * 18) {
			 Log.d("Last Medal", String.valueOf(viewCount));
			 medal1.setImageResource(R.drawable.medal_1_3);
			 medal2.setImageResource(R.drawable.medal_2_3);
			 medal3.setImageResource(R.drawable.medal_3_3);
			 medal4.setImageResource(R.drawable.medal_4_3);
			 medal5.setImageResource(R.drawable.medal_5_3);
			 medal6.setImageResource(R.drawable.medal_6_3);
		}
		
        
        Button closeMedalsDialogButton = (Button) rootView.findViewById(R.id.closeMedalsDialogButton);
        closeMedalsDialogButton.setOnClickListener(this);
        
        return rootView;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the close button is registered with this listener.
		if (id == R.id.closeMedalsDialogButton) {
			dismiss();
		}
	}
}
