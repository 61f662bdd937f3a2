package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import app.keyboard.adapters.FontAdapter;

/**
 * The font list. A row's position is the font saved as "CurrFontStyle" and an index into
 * AppGlobals.fontAssets, so the names keep the order of the image screen's font list.
 */
public class AnimeFontLoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_load_activity);

        ((ListView) findViewById(R.id.fontStyleList)).setAdapter(new FontAdapter(this, fontNames()));
    }

    /** The same names, in the same order, as AnimeChooseKeypadImageActivity.populateFontNames. */
    static ArrayList<String> fontNames() {
        ArrayList<String> fonts = new ArrayList<String>();
        fonts.add("Default");
        fonts.add("Serif-Regular");
        fonts.add("Serif-Bold");
        fonts.add("Serif-Italic");
        fonts.add("Serif-Bolditalic");
        fonts.add("Closeup Font");
        fonts.add("Panefresco Font");
        fonts.add("Aardvark Cafe Font");
        fonts.add("Ultra Font");
        fonts.add("Typewritter Font");
        fonts.add("AYearWithoutRain Font");
        fonts.add("AA TypeWritter Font");
        fonts.add("Abricos Font");
        fonts.add("Texgy Recursor Font");
        fonts.add("King Richard Font");
        fonts.add("Alienoid Flux Font");
        fonts.add("Leander Font");
        fonts.add("Maiden Orange Font");
        fonts.add("Marketing Script Font");
        fonts.add("Becker Font");
        fonts.add("Podkova Font");
        fonts.add("Renault Font");
        fonts.add("X-Files Font");
        fonts.add("Monitorica-Rg Font");
        fonts.add("Johanna Italic Font");
        fonts.add("London Font");
        fonts.add("Sofia Font");
        fonts.add("Slot Font");
        fonts.add("ShortStack Font");
        fonts.add("Rousseau Font");
        fonts.add("Twilight Font");
        fonts.add("Kenny Font");
        fonts.add("Redressed Font");
        return fonts;
    }
}
