/*
 * Starts the launcher activity under Robolectric and lets its queued work run. It then follows
 * each activity a screen starts, using the intent that screen gave, until a screen starts nothing
 * or starts only an intent without a component, and prints the last screen's class, title and
 * visible text.
 */
package sybevel.rishi.bondu1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here, Robolectric: run by start.sh (mvn test -Dtest=AppLauncher)
 * against the server stand-in on port bondu.port. It opens the launcher, FirstActivity, lets its
 * requests finish, follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.setProperty("https.proxyHost", "localhost");
        // HTTPS requests go through a proxy on localhost, on the port from the bondu.port property
        // or 8089 when that is unset.
        System.setProperty("https.proxyPort", System.getProperty("bondu.port", "8089"));
        // Runs each AsyncTask's background work on the calling thread, so requests are done before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity screen = Robolectric.buildActivity(FirstActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An intent with no component, such as one that opens a URL, ends the walk because there
        // is no class to load.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null; ) {
            screen = Robolectric.buildActivity(screen.getClassLoader().loadClass(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder out = new StringBuilder("\n== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too; an empty one prints its hint in brackets, or
        // [null] when it has none.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
