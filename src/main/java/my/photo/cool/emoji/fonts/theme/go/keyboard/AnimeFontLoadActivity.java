package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import app.keyboard.adapters.FontAdapter;

/**
 * The font list. A row's position is the font saved as "CurrFontStyle" and an index into
 * AppGlobals.fontAssets; the names are those of the image screen's font list.
 */
public class AnimeFontLoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_load_activity);

        ((ListView) findViewById(R.id.fontStyleList)).setAdapter(new FontAdapter(this, AnimeChooseKeypadImageActivity.populateFontNames()));
    }
}
