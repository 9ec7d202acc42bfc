/*
 * Produces a file and asserts nothing: it resolves the package's launch intent, builds and sets up
 * that activity with the intent, idles the main looper, and then draws the decor view into an
 * ARGB_8888 bitmap of the same size. NATIVE graphics mode is what makes the canvas draw real
 * pixels instead of leaving the bitmap blank.
 */
package com.dravador.routeradminspeedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: opens the manifest's launcher activity and saves
 * its window to target/screen.png. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is known only by name at run time, hence the unchecked cast;
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and this
        // line then throws.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        View window = Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView();
        // Runs the posted startup and layout work, so the window has its final size and content
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap throws on a width or height of 0, so the window must have been laid out by
        // now.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist
        // there or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
