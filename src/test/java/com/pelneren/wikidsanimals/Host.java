package com.pelneren.wikidsanimals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's side of a device that Robolectric lacks, shared by the start class and the tests.
 */
class Host {

    /**
     * Called after WikidsApplication.onCreate. Fresco's default pipeline keeps images in native
     * memory whose libraries exist only on a device, so it is built again on Java memory. The
     * shadow MediaPlayer plays only sources it knows, so every sound gets a length of 500 ms.
     */
    static void setUp(Context context) throws ReflectiveOperationException {
        Fresco.shutDown();
        Field pipeline = ImagePipelineFactory.class.getDeclaredField("sImagePipeline");
        pipeline.setAccessible(true);
        pipeline.set(null, null);
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(context, config.build(), null, false);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Lets Fresco's worker threads decode and the main looper run for the given time.
     */
    static void settle(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the main looper and the background loopers, as time passes on a device, until an
     * activity is started or the time is up; returns the started activity's intent or null.
     */
    static Intent runUntilStarted(Application app, long millis) {
        Intent next = null;
        for (long waited = 0; next == null && waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive())
                    shadowOf(looper).idle();
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    static File screenshot(View decor, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco's 300 ms fade-in starts at a drawee's first draw.
        decor.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
