/*
 * Robolectric tests for the theme list screen. They cover applying a built-in theme, dropping a
 * theme list that arrives after its fragment is gone, and downloading an online theme and then
 * applying it. The server tests use StubServer, which serves stubs/server-data on port 443.
 */
package fenrevan.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.KittyNames;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnimeListThemeActivityTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = ctx.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
    /**
     * The folder where applying a theme writes keyboard_image.png.
     */
    File files = ctx.getFilesDir();

    @Before
    public void setUp() {
        // Sets themeDirPath and the rest of the shared state before each test.
        AppGlobals.setup(ctx);
        // setup only ever adds names, so the list is trimmed back to the built-in ones; list
        // positions then match the built-in theme indexes.
        KittyNames.kittyNameList.retainAll(Arrays.asList(KittyNames.kittyNames));
    }

    @Test
    public void tappingBuiltInThemeAppliesIt() throws Exception {
        // Set first so the test can show that tapping a built-in theme clears it.
        AppGlobals.isPhotoSet = true;
        AnimeListThemeActivity a = Robolectric.buildActivity(AnimeListThemeActivity.class).setup().get();
        shadowOf((ListView) a.findViewById(R.id.themeList)).performItemClick(2);

        assertEquals(2, prefs.getInt("tmpPos", 0));
        assertEquals(2, prefs.getInt("theme_no", 0));
        // Theme index 2 maps to the asset folder "2kitty3".
        assertEquals("2kitty3/kitty3 1.png", prefs.getString("selectedTheme", ""));
        assertFalse(prefs.getBoolean("isDownloadedTheme", true) || AppGlobals.isPhotoSet);
        byte[] art = new byte[4096];
        // A single read of up to 4096 bytes from the asset is compared with the whole copied file.
        int n = ctx.getAssets().open("2kitty3/kitty3 1.png").read(art);
        assertArrayEquals(Arrays.copyOf(art, n), Files.readAllBytes(new File(files, "keyboard_image.png").toPath()));
        // The screen must broadcast the theme change as its first broadcast.
        Intent sent = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals("KEYBOARD_THEME_CHANGED", sent.getAction());
    }

    @Test
    public void themeListArrivingAfterTheScreenClosedIsDropped() throws Exception {
        StubServer server = StubServer.start(new File("stubs/server-data"), 443);
        try {
            AnimeListThemeActivity a = Robolectric.buildActivity(AnimeListThemeActivity.class).setup().get();
            OnlineThemeFragment f = (OnlineThemeFragment) a.getSupportFragmentManager().getFragments().get(0);
            // Cleared so that any item appearing later could only come from this fetch.
            f.themeItems.clear();
            f.fetchThemeList(); // the answer waits on the main looper while the screen goes
            // The fragment is removed before the main looper runs the queued reply.
            a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            // Gives the reply time to arrive; idle then runs whatever was posted.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(f.themeItems.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlineThemeDownloadsInstallsAndApplies() throws Exception {
        // themeDirPath comes from setup in setUp.
        new File(AppGlobals.themeDirPath + "theme10").mkdirs();
        StubServer server = StubServer.start(new File("stubs/server-data"), 443);
        try {
            ActivityController<AnimeListThemeActivity> c = Robolectric.buildActivity(AnimeListThemeActivity.class).setup();
            RecyclerView rv = c.get().findViewById(R.id.recyclerview);
            // Polls for up to 200 × 50 ms, ten seconds, running the main looper on each pass.
            for (int i = 0; i < 200 && rv.getAdapter().getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(1, rv.getAdapter().getItemCount()); // theme10 is installed already
            // Measuring and laying out makes the RecyclerView create the holder for position 0.
            rv.measure(0, 0);
            rv.layout(0, 0, 480, 800);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
            for (int i = 0; i < 200 && !"Successfully Download Theme.".equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("Successfully Download Theme.", ShadowToast.getTextOfLatestToast());
            // The download's files end up under theme9 in the themes folder.
            assertTrue(new File(AppGlobals.themeDirPath + "theme9/drawable-mdpi/key_unpresed.9.png").length() > 0);
            // A theme that has been downloaded leaves the online list.
            assertEquals(0, rv.getAdapter().getItemCount());

            // Pausing and resuming reloads the local list; position 8 now holds "theme9".
            c.pause().resume();
            ListView list = c.get().findViewById(R.id.themeList);
            assertEquals("theme9", list.getAdapter().getItem(8));
            shadowOf(list).performItemClick(8);
            assertTrue(AppGlobals.isDownloadedTheme && prefs.getBoolean("isDownloadedTheme", false));
            assertEquals(9, prefs.getInt("themeNumber", 0));
            // Applying a downloaded theme copies its background.png into keyboard_image.png.
            assertArrayEquals(Files.readAllBytes(new File(AppGlobals.themeDirPath + "theme9/background.png").toPath()),
                    Files.readAllBytes(new File(files, "keyboard_image.png").toPath()));
        } finally {
            server.stop();
        }
    }
}
