package com.pelneren.wikidsanimals.wikidslib;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * A translate animation by the given deltas in pixels. The listener may be null; fillAfter
     * keeps the image where the animation ends.
     */
    public static Animation getImageAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                              long duration, int repeatCount, int repeatMode,
                                              Animation.AnimationListener listener, boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(duration);
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(repeatMode);
        animation.setFillAfter(fillAfter);
        if (listener != null)
            animation.setAnimationListener(listener);
        return animation;
    }
}
