package utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Turns a downloaded theme's raw .9.png (a picture with a 1-px border whose black marks give the
 * stretch areas on top and left and the content area on right and bottom) into a drawable.
 */
public class BitmapUtils {

    /** Res_png_9patch's colour for a region with no single colour. */
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createNinePatch(Resources res, Bitmap raw, String srcName) {
        int width = raw.getWidth() - 2;
        int height = raw.getHeight() - 2;
        int[] top = new int[width];
        int[] left = new int[height];
        int[] bottom = new int[width];
        int[] right = new int[height];
        raw.getPixels(top, 0, width, 1, 0, width, 1);
        raw.getPixels(bottom, 0, width, 1, height + 1, width, 1);
        raw.getPixels(left, 0, 1, 0, 1, 1, height);
        raw.getPixels(right, 0, 1, width + 1, 1, 1, height);

        ArrayList<Integer> xDivs = marks(top);
        ArrayList<Integer> yDivs = marks(left);
        ArrayList<Integer> xPad = marks(bottom);
        ArrayList<Integer> yPad = marks(right);
        Rect padding = new Rect(
                xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : width - xPad.get(xPad.size() - 1),
                yPad.isEmpty() ? 0 : height - yPad.get(yPad.size() - 1));

        // The serialized Res_png_9patch: a 32-byte header, the x and y divs, then one colour per
        // region, in the machine's byte order.
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) xDivs.size());
        chunk.put((byte) yDivs.size());
        chunk.put((byte) colors);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(padding.left);
        chunk.putInt(padding.right);
        chunk.putInt(padding.top);
        chunk.putInt(padding.bottom);
        chunk.putInt(0);
        for (int x : xDivs) chunk.putInt(x);
        for (int y : yDivs) chunk.putInt(y);
        for (int i = 0; i < colors; i++) chunk.putInt(NO_COLOR);

        Bitmap content = Bitmap.createBitmap(raw, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, srcName);
    }

    /**
     * Start and end (exclusive) of each run of black pixels, as content coordinates.
     */
    private static ArrayList<Integer> marks(int[] line) {
        ArrayList<Integer> divs = new ArrayList<>();
        boolean inMark = false;
        for (int i = 0; i < line.length; i++) {
            boolean black = line[i] == Color.BLACK;
            if (black != inMark) {
                divs.add(i);
                inMark = black;
            }
        }
        if (inMark) {
            divs.add(line.length);
        }
        return divs;
    }
}
