package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import app.keyboard.adapters.MultiLanguageAdapter;

/**
 * The language list: one language per dictionary, named as its dictionary ("French.txt" gives
 * "French"). MultiLanguageAdapter saves each choice as "name.position", so the order of
 * AppGlobals.dictionaryNames is also the order of the language ids.
 */
public class AnimeLangLoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lang_load_activity);

        ArrayList<String> languages = new ArrayList<String>();
        for (String fileName : AppGlobals.dictionaryNames) {
            languages.add(fileName.substring(0, fileName.indexOf(".")));
        }
        ((ListView) findViewById(R.id.langList)).setAdapter(new MultiLanguageAdapter(this, languages));
    }
}
