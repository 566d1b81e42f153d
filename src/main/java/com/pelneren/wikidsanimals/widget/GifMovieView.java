/*
 * Decodes a GIF raw resource once in the constructor, sizes the view to the GIF's own size within
 * the parent's limits, and then redraws itself without pause, picking each frame from the time
 * elapsed since the first draw. The decoded Movie is the state that measuring and drawing share,
 * and when it is null both fall back to a plain, empty View.
 */
package com.pelneren.wikidsanimals.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pelneren.wikidsanimals.R;

/**
 * Plays the animated GIF that the layout names in its gif attribute (a raw resource), frame by
 * frame, with android.graphics.Movie. Draws nothing when the GIF can't be decoded.
 */
public class GifMovieView extends View {

    private Movie mMovie;
    /**
     * Uptime at the first draw; 0 means the view has not drawn yet, and onDraw relies on that to
     * set the start.
     */
    private long mMovieStart;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GifMovieView);
        // 0 is returned when the attribute is absent, and 0 is never a valid resource id, so the
        // check below then skips decoding.
        int gifId = attributes.getResourceId(R.styleable.GifMovieView_gif, 0);
        attributes.recycle();
        if (gifId != 0)
            mMovie = Movie.decodeStream(getResources().openRawResource(gifId));
        // Movie draws only on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null)
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null)
            return;
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0)
            mMovieStart = now;
        // A duration of 0, as a single-frame GIF can report, would make the modulo below divide by
        // zero, so one second is used instead.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // Elapsed time wraps around the duration so the animation loops: for a 1200 ms GIF, 2500
        // ms after the first draw it shows the frame at 100 ms.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // Each axis is scaled on its own, so the GIF is stretched to fill the view and takes the
        // view's aspect ratio.
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        // Asks for the next draw at once, which keeps the animation running while the view is
        // shown.
        invalidate();
    }
}
