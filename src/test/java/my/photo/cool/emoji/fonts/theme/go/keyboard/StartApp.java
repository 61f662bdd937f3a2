/*
 * Runs the app as a manual walkthrough rather than a test. It starts the stub server, resolves the
 * launcher activity from the manifest and builds it by reflection with an explicit intent. It then
 * prints its visible view tree and advances the main looper in 100 ms steps, at most 100 times,
 * until the screen starts another activity. That activity is built from the same intent and
 * printed too. The server is stopped in finally even when a step throws.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import server.StubServer;

/**
 * The README's start command (not part of the test run): starts the stub server, launches the app
 * from its launcher activity as Android does, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/server-data"), 443);
        try {
            // A device always has a default keyboard; on a first start it is another one.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0);
            // Makes the intent explicit, naming the resolved class as a launcher would.
            launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().windowFocusChanged(true).get();
            print(screen);
            Intent next = null;
            // Each step waits in real time for work off the main thread and moves the looper clock
            // 100 ms so delayed posts can fire; about ten seconds of looper time in all.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("The splash screen stayed open.");
                return;
            }
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // peek leaves the intent queued, so the polling loop after the first print still finds it.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) System.out.println("  (asked to start " + started.getComponent().getClassName() + ")");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id give -1, so only assigned ids are looked up.
        String id = view.getId() > 0 ? idName(view) : "";
        // Views with neither text nor a named id print nothing, but their children are still
        // walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // An id with no resource entry throws, and the view is then printed without a name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
