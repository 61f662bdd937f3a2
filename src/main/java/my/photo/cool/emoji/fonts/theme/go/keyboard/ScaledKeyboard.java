/*
 * Keyboard fitted to a caller-given total height, which it divides evenly among rows before
 * restacking the keys to match. The constructor picks the row height and setKeyHeight applies it
 * to every key. getHeight reports the requested height, and getNearestKeys reports only the key
 * under the point.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class ScaledKeyboard
        extends Keyboard {
    int rowGap;
    int yOffset;
    int rowHeight;
    int totalHeight;
    int layoutMode = 0;

    public ScaledKeyboard(Context c, int xmlLayoutResId, int newHeight,
                          int layout) {
        super(c, xmlLayoutResId);
        layoutMode = layout;
        totalHeight = newHeight;
        // Five rows only for layout mode 0 with keyboard type 21, 37 or 44, otherwise four; e.g.
        // newHeight 800 gives rowHeight 160 or 200. rowHeight must be set before setKeyHeight,
        // which reads it.
        if (layoutMode == 0)
            if ((AppGlobals.keyboardType == 21) | (AppGlobals.keyboardType == 37) |
                    (AppGlobals.keyboardType == 44))
                rowHeight = newHeight/5;
             else
                rowHeight = newHeight/4;
        else
            rowHeight = newHeight/4;
        rowGap = 0;
        setKeyHeight(rowHeight);
        getNearestKeys(0,0);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }

    @Override
    public int getHeight () {
        return totalHeight;
    }

    @Override
    public int[] getNearestKeys (int x, int y) {
        List<Key> keys = getKeys();
        int count = 0;
        // Returns the index of the first key containing the point, or an empty array when none
        // does.
        for (Key key : keys.toArray(new Key[keys.size()])) {
            if (key.isInside(x, y))
                return new int[]{count};
            count = count + 1;
        }
        return new int[]{};
    }

    @Override
    @SuppressWarnings("deprecation" )
    protected void setKeyHeight (int keyHeight) {
        //  Gives every key the new height and restacks the rows below the
        //  first one using the scaled row height.
        int prev = 0;
        int myy;
        for (Key key : getKeys()) {
            key.height = keyHeight;
            myy = key.y;
            if (myy != 0) {
                // A new row starts whenever y rises above the previous row's original y; e.g. with
                // rowHeight 200, original y values 0, 50, 50, 100 become 0, 200, 200, 400.
                if ((myy - prev) > 0) {
                    yOffset = yOffset + (rowHeight + rowGap);
                    prev = myy;
                }
                key.y = yOffset;
            }
        }
        super.setKeyHeight(keyHeight);
    }

}
