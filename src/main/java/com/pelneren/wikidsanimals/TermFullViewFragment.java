/*
 * Shows one term full-screen: its title, its description, a big image that cycles through three
 * drawables, and three related-term buttons, and it plays the term's narrated audio. Audio starts
 * when the page is visible at creation, or when the pager resumes it through onResumeFragment.
 * playTermSoundsAndShowMedal may first show a medal and wait, then playTermSounds plays the title
 * clip, and the end of that clip starts the description clip. The MediaPlayers and the view-count
 * timer live on the hosting WikidsActivity, while appPaused and the medal delay are static, so a
 * pause issued through any instance reaches playback started by another. The play/pause and replay
 * buttons drive the description player and swap the button icon.
 */
package com.pelneren.wikidsanimals;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelneren.wikidsanimals.wikidslib.IFragmentLifecycle;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Term;
import com.pelneren.wikidsanimals.wikidslib.Utils;

public class TermFullViewFragment extends Fragment implements IFragmentLifecycle {

    // the fragment initialization parameters
    public static final String TERM_TITLE = "termTitle";
    public static final String TERM_DESCRIPTION = "termDescription";
    /**
     * The three related-term names must all be present and non-null, because displayTerm
     * lowercases each one to build drawable names.
     */
    public static final String TERM_RELATED1 = "termRelated1";
    public static final String TERM_RELATED2 = "termRelated2";
    public static final String TERM_RELATED3 = "termRelated3";
    public static final String TERM_IS_TRIAL = "isTrial";
    Boolean termIsTrial = false;

    String termTitle;
    String termDescription;

    SimpleDraweeView playPause;

    /**
     * updateTermViewCount reloads this from the stored count, and its delayed runnable increments
     * it. It belongs to each instance, unlike the static fields below.
     */
    int currentTermCount = 0;
    // Static, like appPaused: the pager pauses a page through a new instance of it.
    static Handler playDelay;
    static Runnable playPostDelayedRunnable;
    /**
     * Per-instance handler for the big-image slideshow; onDestroyView clears everything posted to
     * it.
     */
    Handler bigImageHandler;
    /**
     * Static, so it is shared by every page: onPause and terminateState set it, onResume and
     * onResumeFragment clear it, and the delayed medal playback reads it before starting audio.
     */
    public static boolean appPaused = false;

    public TermFullViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.term_full_view, container, false);

        // Without arguments nothing is displayed, but the buttons below are still wired.
        Bundle args = getArguments();
        if (args != null) {
            termTitle = args.getString(TERM_TITLE);
            termDescription = args.getString(TERM_DESCRIPTION);
            String[] relatedTerms = {args.getString(TERM_RELATED1), args.getString(TERM_RELATED2), args.getString(TERM_RELATED3)};
            termIsTrial = args.getBoolean(TERM_IS_TRIAL, false);

            displayTerm(v, termTitle, termDescription, relatedTerms);
        }

        // Kept as a field so the icon helpers can swap it between the play and pause images.
        playPause = (SimpleDraweeView) v.findViewById(R.id.descriptionPlayPauseButton);
        playPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(Utils.buttonFade);
                pauseResumeDescription(getActivity());
            }
        });

        SimpleDraweeView replay = (SimpleDraweeView) v.findViewById(R.id.descriptionReplayButton);
        replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(Utils.buttonFade);
                replayTermDescription(getActivity());
            }
        });

        // Only the page the pager reports as visible starts its audio at creation; any other page
        // stays silent until onResumeFragment.
        if (this.getUserVisibleHint()) {
            playTermSoundsAndShowMedal(getActivity());
        }
        
        return v;
    }

    /**
     * Only defers to the superclass; the pager's listener calls it on the page it hides and on the
     * page it shows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Counts a view only after term_count_delay_ms. The handler and runnable are stored on the
     * activity so terminateState can cancel the count for a page left too soon. The count is read
     * right after posting, and the runnable runs later, so it increments that loaded value: a
     * stored 4 becomes 5, is saved through Utils.UpdateTermViewCount and is passed to
     * CheckIfNeedToShowMedal.
     */
    private void updateTermViewCount(Context passedContext)
    {
        final WikidsActivity activity = (WikidsActivity) passedContext;

        activity.delayHandler = new Handler();
        activity.postDelayedRunnable = new Runnable(){
            public void run(){
                currentTermCount++;
                Utils.UpdateTermViewCount(passedContext, currentTermCount);
                activity.CheckIfNeedToShowMedal(currentTermCount);
            }
        };

        activity.delayHandler.postDelayed(activity.postDelayedRunnable, passedContext.getResources().getInteger(R.integer.term_count_delay_ms));
        currentTermCount = Utils.GetTermsViewCount(passedContext);
    }

    /**
     * Does nothing while the screen is off, using isInteractive on API 20 and later and isScreenOn
     * before that.
     */
    private void playTermSoundsAndShowMedal(final Context passedContext)
    {
        boolean screenOn = true;

        PowerManager  pm = (PowerManager) passedContext.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // If API is 20 or later
            screenOn = pm.isInteractive();
        } else {
            screenOn = pm.isScreenOn();
        }

        if (!screenOn)
            return;

        // When a medal is due it is shown first, and audio waits 3500 ms. At that point the screen
        // and appPaused are checked again, and if either blocks playback, terminateState stops the
        // players and cancels pending work instead.
        if (Utils.ShouldShowMedal)
        {
            ((WikidsActivity) passedContext).ShowMedal();

            // Stored statically so terminateState on any instance, including a fresh one built by
            // the pager, can remove this pending runnable.
            playDelay = new Handler();
            playPostDelayedRunnable = new Runnable() {
                public void run() {
                    boolean screenOn = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        // If API is 20 or later
                        screenOn = pm.isInteractive();
                    } else {
                        screenOn = pm.isScreenOn();
                    }

                    if (screenOn && !appPaused)
                        playTermSounds(passedContext);
                    else
                        terminateState(passedContext);
                }
            };

            playDelay.postDelayed(playPostDelayedRunnable, 3500);
        }
        else
        {
            playTermSounds(passedContext);
        }

    }

    /**
     * Plays the raw resource <term>_tit; its completion listener chains into the description, so
     * the description follows the title. Example: the title Polar Bear resolves to polar_bear_tit.
     */
    private void playTermSounds(final Context curContext)
    {
        Log.d("playTermSounds", GetTermTitle());
        // The view counter starts only when audio actually starts, so a medal delay cancelled by
        // terminateState counts nothing.
        updateTermViewCount(curContext);

        //Send for GA
        WikidsActivity activity = (WikidsActivity) curContext;
        // The analytics event goes through LettersMain when the host is exactly that class;
        // otherwise the host is cast to CategoriesMain.
        if (activity.getClass().getSimpleName().equals(LettersMain.class.getSimpleName()))
            ((LettersMain)curContext).SendGAViewEvent("ViewTerm",GetTermTitle());
        else
            ((CategoriesMain)curContext).SendGAViewEvent("ViewTerm",GetTermTitle());

        int soundTitleResId = curContext.getResources().getIdentifier(GetTermTitle() + "_tit", "raw", curContext.getPackageName());
        // The activity keeps one title player for all pages, so releasing it first stops a
        // previous page's title before this one starts.
        MediaPlayer mp = activity.GetTitlePlayer();
        if (mp != null)
            mp.release();

        try {
            mp = MediaPlayer.create(curContext, soundTitleResId);
        }catch (Exception ex)
        {
            Log.w("playTermSounds", "Failed to create the title: " + ex.getMessage());
        }

        // MediaPlayer.create returns null when the resource cannot be prepared, and nothing is
        // played then.
        if (mp != null) {
            try {
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        playNewTermDescription(curContext);
                    }
                });

                mp.start();

                ((WikidsActivity) curContext).SetTitlePlayer(mp);
            } catch (Exception ex1) {
                Log.w("playTermSounds2", "Failed to create the title: " + ex1.getMessage());
            }
        }
    }

    /**
     * Replaces the activity's shared description player with one for <term>_desc. The icon shows
     * pause while the clip plays and returns to play on completion. A failure, such as a missing
     * resource, is only logged and sets no new player.
     */
    private void playNewTermDescription(Context context)
    {
        int soundDescriptionResId = context.getResources().getIdentifier(GetTermTitle() + "_desc", "raw", context.getPackageName());
        MediaPlayer mp = ((WikidsActivity)context).GetDescriptionPlayer();
        if (mp != null) {
            mp.release();
            changePauseToPlay();
        }

        try {
            mp = MediaPlayer.create(context, soundDescriptionResId);

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    changePauseToPlay();
                }
            });

            mp.start();
            changePlayToPause();
            ((WikidsActivity)context).SetDescriptionPlayer(mp);
        }catch (Exception ex){
            Log.w ("playNewTermDescription", "Failed to create description resource");
        }
    }

    /**
     * Toggles the description. With no player yet, replayTermDescription creates and starts one;
     * otherwise a playing clip is paused and a paused one resumed. isPlaying throws
     * IllegalStateException on a player in an invalid state such as released, and that case builds
     * a fresh player from the start of the clip.
     */
    private void pauseResumeDescription(Context context)
    {
        int soundDescriptionResId = context.getResources().getIdentifier(GetTermTitle() + "_desc", "raw", context.getPackageName());

        MediaPlayer mp = ((WikidsActivity)context).GetDescriptionPlayer();
        //Create the description player if not already created
        if (mp == null){
            replayTermDescription(context);
            changePlayToPause();
        }else {

            boolean playing = false;
            try {
                playing = mp.isPlaying();

                if (playing) {
                    mp.pause();
                    changePauseToPlay();
                } else {
                    mp.start();

                    changePlayToPause();
                }
            } catch (IllegalStateException ex) {

                mp = MediaPlayer.create(context, soundDescriptionResId);

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        changePauseToPlay();
                    }
                });

                mp.start();

                changePlayToPause();

                ((WikidsActivity) context).SetDescriptionPlayer(mp);
            }
        }
    }

    /**
     * Restarts the description from the beginning. A playing player is rewound with seekTo(0), and
     * a stopped or finished one is released and rebuilt. A player in an invalid state is replaced
     * without release. Each path ends by starting playback and showing the pause icon.
     */
    private void replayTermDescription(Context context)
    {
        int soundDescriptionResId = context.getResources().getIdentifier(GetTermTitle() + "_desc", "raw", context.getPackageName());

        MediaPlayer mp = ((WikidsActivity)context).GetDescriptionPlayer();
        //Create the description player if not already created
        if (mp == null) {
            mp = MediaPlayer.create(context, soundDescriptionResId);

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    changePauseToPlay();
                }
            });
            mp.start();
            changePlayToPause();
            ((WikidsActivity)context).SetDescriptionPlayer(mp);

        }
        else {

            boolean playing = false;
            try {
                playing = mp.isPlaying();

                if (playing) {
                    mp.pause();
                    mp.seekTo(0);
                    mp.start();
                    changePlayToPause();
                } else {
                    mp.release();
                    mp = MediaPlayer.create(context, soundDescriptionResId);

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            changePauseToPlay();
                        }
                    });

                    mp.start();
                    changePlayToPause();
                    ((WikidsActivity)context).SetDescriptionPlayer(mp);

                }
            } catch (IllegalStateException ex) {
                mp = MediaPlayer.create(context, soundDescriptionResId);

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        changePauseToPlay();
                    }
                });

                mp.start();

                changePlayToPause();

                ((WikidsActivity) context).SetDescriptionPlayer(mp);
            }
        }
    }

    /**
     * Swaps to the pause icon through a res:/ URI built from the drawable id. Any exception is
     * swallowed; that covers an instance whose view was never created, with playPause still null,
     * as with the fresh pages the pager's listener resumes.
     */
    private void changePlayToPause()
    {
        try{
            playPause.setImageURI(Uri.parse("res:/" + R.drawable.pause_button));
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Shows the play icon, swallowing exceptions the same way.
     */
    private void changePauseToPlay()
    {
        try{
            playPause.setImageURI(Uri.parse("res:/" + R.drawable.play_button));
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Binds text and images for one term. Drawable names come from the title lowercased with
     * spaces turned to underscores: Polar Bear gives polar_bear_b1 to polar_bear_b3 for the big
     * image. Each related name gets the suffix _list_ns for its button image.
     */
    private void displayTerm(View v, String termTitle, String termDescription, String[] relatedTerms){

        final Context activity = getActivity();

        final TextView title = (TextView)v.findViewById(R.id.termTitle);
        TextView description = (TextView)v.findViewById(R.id.termDescription);

        // Apply the fonts
        title.setTypeface(Utils.getTitlesFont(activity));
        title.setText(termTitle);
        description.setText(termDescription);
        description.setTypeface(Utils.getTextFont(activity));

        // Setting the description image
        int[] imagesList = new int[3];
        for (int i = 1; i <= 3; i++) {
            String imageId = termTitle.toLowerCase();
            imageId = imageId.replace(' ', '_');
            imageId = imageId + "_b" + i;
            imagesList[i-1] = activity.getResources().getIdentifier(imageId, "drawable", activity.getPackageName());
        }

        final SimpleDraweeView bigImage = (SimpleDraweeView)v.findViewById(R.id.termBigImage);
        Uri imageId = new Uri.Builder().scheme("res").path(String.valueOf(imagesList[0])).build();
        bigImage.setImageURI(imageId);

        // Setting the related terms images
        for (int i = 1; i <= relatedTerms.length; i++) {
            // Button and lock views are looked up by the composed ids termRelatedImageButton1..3
            // and gridItemImageLock1..3, so the layout must define one of each for every related
            // slot.
            int resID = activity.getResources().getIdentifier("termRelatedImageButton" + i, "id", activity.getPackageName());
            SimpleDraweeView relatedImageButton = (SimpleDraweeView)v.findViewById(resID);
            String relatedImageNoSelectionId = relatedTerms[i-1].toLowerCase();
            relatedImageNoSelectionId = relatedImageNoSelectionId.replace(' ', '_');
            relatedImageNoSelectionId = relatedImageNoSelectionId + "_list_ns";
            int relatedImageNoSelectionDrawable = activity.getResources().getIdentifier(relatedImageNoSelectionId, "drawable", activity.getPackageName());
            Uri relatedImageNoSelectionDrawableUri = new Uri.Builder().scheme("res").path(String.valueOf(relatedImageNoSelectionDrawable)).build();
            relatedImageButton.setImageURI(relatedImageNoSelectionDrawableUri);

            final String relatedTermName = relatedTerms[i-1];

            // The related term must be found by its title, since its trial flag is read
            // unconditionally below and in the click handler.
            final Term related = PlistReader.LoadContent(getActivity()).GetFullTermByTermTitle(relatedTermName);

            resID = activity.getResources().getIdentifier("gridItemImageLock" + i, "id", activity.getPackageName());
            SimpleDraweeView relatedImageLock = (SimpleDraweeView)v.findViewById(resID);
            relatedImageLock.setImageURI(Uri.parse("res:/" + R.drawable.lock));

            // The lock stays visible only in the free version and only for related terms that are
            // not trial terms. The click handler applies the same test and opens the purchase
            // dialog instead of navigating.
            if (Utils.GetIsFullVersion() || related.getTermIsTrial())
                relatedImageLock.setVisibility(View.GONE);

            relatedImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(Utils.buttonFade);

                    ITermFragmentCoordinator coordinator = (ITermFragmentCoordinator) getActivity();
                    if (!Utils.GetIsFullVersion() && !related.getTermIsTrial())
                    {
                        ((WikidsActivity)coordinator).ShowPurchaseDialog();
                    }
                    else
                        coordinator.OnTermRelatedClick(relatedTermName);
                }
            });
        }

        // Index 0 is already shown, so cycling starts at 1 and wraps: 1, 2, 0, 1, … every 3000 ms.
        // It reposts itself each time until onDestroyView removes it.
        bigImageHandler = new Handler();
        bigImageHandler.postDelayed(new Runnable() {
            int j = 1;

            @Override
            public void run() {
                // Cycle to the next big image every 3 seconds
                Uri updatedImage = new Uri.Builder().scheme("res").path(String.valueOf(imagesList[j])).build();
                bigImage.setImageURI(updatedImage);
                j++;
                if (j >= imagesList.length){
                    j = 0;
                }

                bigImageHandler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /**
     * Turns the raw title into the resource-name form used for sound lookups, so Polar Bear
     * becomes polar_bear. Without arguments it returns an empty string, and lookups then use the
     * suffix alone.
     */
    private String GetTermTitle(){
        Bundle args = getArguments();
        if (args != null) {
            return args.getString(TERM_TITLE).toLowerCase().replace(' ', '_');
        }
        else
            return "";
    }

    /**
     * Stops the activity's players and marks playback paused for every instance. It also cancels a
     * pending view count and a pending post-medal playback, nulling both handlers so a second call
     * finds nothing to cancel.
     */
    private void terminateState(Context context){
        WikidsActivity activity = (WikidsActivity) context;
        activity.StopPlayers();

        TermFullViewFragment.appPaused = true;

        if (activity.delayHandler != null) {
            if (activity.postDelayedRunnable != null)
                activity.delayHandler.removeCallbacks(activity.postDelayedRunnable);

            activity.delayHandler = null;
        }
        if (playDelay != null){
            if (playPostDelayedRunnable != null)
                playDelay.removeCallbacks(playPostDelayedRunnable);

            playDelay = null;
        }
    }

    /**
     * Called by the pager's page listener for the page being left.
     */
    @Override
    public void onPauseFragment(Context context) {
        terminateState(context);
    }

    /**
     * Stops the slideshow, whose runnable would otherwise keep reposting itself every 3000 ms
     * against the old view.
     */
    @Override
    public void onDestroyView() {
        if (bigImageHandler != null)
            bigImageHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Sets the shared flag so a medal delay that expires while the app is in the background ends
     * in terminateState rather than playing audio.
     */
    @Override
    public void onPause() {
        TermFullViewFragment.appPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        TermFullViewFragment.appPaused = false;
        super.onResume();
    }

    /**
     * Called by the pager for the newly selected page; it clears the shared flag before playback
     * so the check after the medal delay lets audio start.
     */
    @Override
    public void onResumeFragment(Context context) {
        TermFullViewFragment.appPaused = false;
        playTermSoundsAndShowMedal(context);
    }
}
