/*
 * Keeps no state: one eagerly created instance behind a private constructor. release does nothing
 * with the activity it is given, so calling it any number of times has no effect.
 */
package f.b.a;

import android.app.Activity;

/**
 * The app component: one instance for the process, handed out by FloatBaseApplication. The
 * players hand themselves back to it when they stop or are destroyed; no screen registers
 * anything with it, so there is nothing it holds for them to drop.
 */
public final class AppComponent {

    public static final AppComponent INSTANCE = new AppComponent();

    private AppComponent() {
    }

    public void release(Activity activity) {
    }
}
