/*
 * Runs the app from the launcher as a phone and as a tablet, with a local BoxServer for discovery,
 * and lets it run for five seconds. It then prints the visible texts of the main screen and writes
 * a PNG of it under target. start opens the BoxServer first and points SsdpSocket's group host and
 * port at it, and the finally block stops the server whatever happens. GraphicsMode NATIVE lets
 * root.draw render real pixels into the bitmap.
 */
package com.fennofen.miotvgo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fennofen.miotvgo.discovery.ssdp.SsdpSocket;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.box.BoxServer;

/**
 * The start (README "Start"): the backend and box stand-ins on loopback, then the app from the launcher as a phone and
 * as a tablet; prints the main screen's visible texts and saves its screenshot to target/start-phone.png /
 * target/start-tablet.png. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends BackendTestBase {

    @Test
    public void phone() throws Exception {
        start("phone");
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        start("tablet");
    }

    private void start(String ui) throws Exception {
        BoxServer box = new BoxServer();
        box.start();
        // The group host and port are static, so they are set before startApp, and discovery then
        // reaches the box on loopback.
        SsdpSocket.groupHost = "127.0.0.1";
        SsdpSocket.groupPort = box.getSsdpPort();
        try {
            Activity main = startApp();
            // Lets the main screen load its content from the stand-in for a few seconds.
            final long until = System.currentTimeMillis() + 5000;
            // The condition turns true only once the deadline passes, so this is a fixed
            // five-second run, not a wait for any view.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return System.currentTimeMillis() > until;
                }
            });
            View root = main.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("START " + ui + ": " + main.getClass().getName() + " shows:" + texts);
            // The bitmap takes the decor view's laid-out size, and drawing the root draws the
            // whole window into it.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start-" + ui + ".png")) {
                // The quality argument has no effect for PNG, which is lossless.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            box.stop();
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false for a view whose own visibility or an ancestor's hides it, so a hidden
        // subtree is skipped entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            // Texts are trimmed and their line breaks turned into spaces, so each text prints on
            // one indented line.
            texts.append("\n  ").append(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
