package com.pelneren.wikidsanimals.wikidslib;

import android.content.Context;

/**
 * Called by a pager on the page it leaves and on the page it shows.
 */
public interface IFragmentLifecycle {

    void onPauseFragment(Context context);

    void onResumeFragment(Context context);
}
