/*
 * Starts main with the password "12" and writes what a user first sees to the console and to a
 * PNG: the title, every toast, and the drawn screen in the 400x720 dp layout set by the Config
 * qualifier.
 */
package me.MelteNex.HeLuo;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: launches the app in Robolectric and saves its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun app = AppRun.start("12");
        System.out.println("Title : " + app.act.getTitle());
        for (String t : AppRun.toasts()) System.out.println("Toast : " + t);
        Bitmap b = app.draw();
        // Creates target so the stream can open; PNG is lossless, so the quality of 100 is
        // ignored.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png, " + b.getWidth() + "x" + b.getHeight());
    }
}
