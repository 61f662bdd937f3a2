/*
 * Robolectric tests for installing and listing downloadable themes. The first two tests write
 * small zip archives into the app's files directory, run ZipExtractor over them, and check which
 * entries end up under the output base. The third test seeds the themes directory and passes a
 * JSON reply to OnlineThemeFragment.populateThemes. It then checks which themes are offered for
 * download. Both zip tests extract into the same out/ folder under `dir`, and nothing here deletes
 * it afterwards.
 */
package fenrevan.online;

import static org.junit.Assert.*;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {
    File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void zipExtractorStopsAtEntryOutsideBase() throws Exception {
        File zip = new File(dir, "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry order matters. a.png comes before the entry that climbs out of the base,
            // and b.png comes after it. So a missing b.png shows that extraction stopped at the
            // bad entry rather than skipping it.
            for (String name : new String[]{"theme1/", "theme1/a.png", "../evil.png", "theme1/b.png"}) {
                out.putNextEntry(new ZipEntry(name));
                // Directory entries get no bytes and each file gets exactly one. A length of 1
                // therefore proves that the file's content was written, not just an empty file
                // created.
                if (!name.endsWith("/")) out.write(1);
            }
        }
        // The base ends in a slash because the test and the extractor join paths to it by plain
        // string concatenation.
        String base = dir + "/out/";
        new ZipExtractor(zip.getPath(), base).extractZip(base, zip.getPath());
        assertEquals(1, new File(base + "theme1/a.png").length());
        // The escaping entry would resolve one level up from out/, which is directly in `dir`.
        assertFalse(new File(dir, "evil.png").exists());
        assertFalse(new File(base + "theme1/b.png").exists());
    }

    @Test
    public void zipExtractorMakesFoldersThatHaveNoEntryOfTheirOwn() throws Exception {
        File zip = new File(dir, "flat.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive has no directory entries, so both theme2/ and drawable-mdpi/ must be
            // created from the file entry's own path.
            out.putNextEntry(new ZipEntry("theme2/drawable-mdpi/key.png"));
            out.write(new byte[]{1, 2});
        }
        String base = dir + "/out/";
        new ZipExtractor(zip.getPath(), base).extractZip(base, zip.getPath());
        assertEquals(2, new File(base + "theme2/drawable-mdpi/key.png").length());
    }

    @Test
    public void populateThemesSkipsInstalledFoldersAndStopsAtMissingThumb() throws Exception {
        // The themes path ends in a slash because folder names are appended to it directly.
        AppGlobals.themeDirPath = dir + "/themes/";
        new File(AppGlobals.themeDirPath + "theme9").mkdirs();
        // A plain file named theme10 must not count as an installed theme, so theme10 is still
        // offered.
        new File(AppGlobals.themeDirPath + "theme10").createNewFile(); // a file, not a theme folder
        AnimeListThemeActivity a = Robolectric.buildActivity(AnimeListThemeActivity.class).setup().get();
        OnlineThemeFragment f = (OnlineThemeFragment) a.getSupportFragmentManager().getFragments().get(0);
        // Names and thumbnails pair up by index. theme9 is already a folder and is skipped.
        // theme10 has a thumbnail and is kept. theme11 has no thumbnail at index 2, so the list
        // ends there and exactly one item remains.
        f.populateThemes("{\"data\":{\"Theme_Data\":[\"theme9\",\"theme10\",\"theme11\"],"
                + "\"Theme_Thumb\":[\"THEME9.png\",\"theme10.png\"]}}");
        assertEquals(1, f.themeItems.size());
        assertEquals("https://themes.example/files/KeyData/theme10", f.themeItems.get(0).downloadUrl);
    }
}
