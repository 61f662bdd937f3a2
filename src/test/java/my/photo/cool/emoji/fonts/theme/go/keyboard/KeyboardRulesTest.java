package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {
    ArrayList<String> words = new ArrayList<>(Arrays.asList("hello", "help", "hero", "halo"));

    @After
    public void resetType() {
        AppGlobals.keyboardType = 0;
    }

    @Test
    public void predictorKeepsWordsThatUseTheLettersInOrderAndEndOnTheLast() {
        WordPredictor predictor = new WordPredictor(new String[]{"none"});
        assertEquals("hello", predictor.suggest(words, 0, "hgello".toCharArray()));
        assertEquals(Collections.singletonList("hello"), predictor.getCandidates());
        // Without the double letter the walk stops at the longest prefix.
        assertEquals("hel", new WordPredictor(new String[]{"none"}).suggest(words, 0, "helo".toCharArray()));
        assertEquals("none", new WordPredictor(new String[]{"none"}).suggest(words, 0, "xyz".toCharArray()));
    }

    @Test
    public void rowsShareTheHeightAndNearestKeyIsTheOneUnderThePoint() {
        Context app = RuntimeEnvironment.getApplication();
        ScaledKeyboard four = new ScaledKeyboard(app, R.xml.kb_qwerty, 800, 0);
        List<Keyboard.Key> keys = four.getKeys();
        assertEquals(800, four.getHeight());
        assertEquals(200, keys.get(0).height);
        assertEquals(Arrays.asList(0, 200, 400, 600),
                Arrays.asList(keys.get(0).y, keys.get(10).y, keys.get(19).y, keys.get(keys.size() - 1).y));
        Keyboard.Key h = keys.get(15);
        assertEquals("h", h.label);
        assertArrayEquals(new int[]{15}, four.getNearestKeys(h.x + 1, h.y + 1));
        assertArrayEquals(new int[]{}, four.getNearestKeys(-1, 900));

        AppGlobals.keyboardType = 21;
        assertEquals(160, new ScaledKeyboard(app, R.xml.kb_qwerty, 800, 0).getKeys().get(0).height);
        assertEquals(200, new ScaledKeyboard(app, R.xml.kb_qwerty, 800, 1).getKeys().get(0).height);
    }
}
