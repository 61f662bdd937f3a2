/*
 * Supplies a grid or list with one cell per entry of an int color array. Each cell is a full-width
 * row with a fixed 50dp square centered in it. Position 0 shows a selector drawable instead of its
 * color, and every other position tints its own copy of an oval drawable with that color. getView
 * builds a new cell on every call, so the adapter holds only the context, the array and the
 * precomputed size.
 */
package app.keyboard.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

public class ColorPaletteAdapter extends BaseAdapter {
    Context context = null;
    int[] colors;
    int size;

    public ColorPaletteAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;

        // Converted once here so every cell reuses the same pixel value for both width and height.
        size = AppGlobals.dpToPx(context, 50);
    }

    public int getCount() {
        return colors.length;
    }

    public Object getItem(int position) {
        return colors[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        RelativeLayout rl = new RelativeLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(params);
        rl.setPadding(10, 0, 10, 0);

        ImageView iv = new ImageView(context);
        // The color stored at index 0 is never drawn; that slot always gets the selector
        // background.
        if (position == 0) {
            iv.setBackgroundResource(R.drawable.custome_selector);
        } else {
            // mutate() gives this cell its own drawable state, so setColor below does not tint the
            // other ovals loaded from the same resource.
            GradientDrawable d = (GradientDrawable) context.getResources().getDrawable(R.drawable.oval).mutate();
            // getItem boxes the int, so the cast unboxes it back to the ARGB color value.
            d.setColor((Integer) getItem(position));
            // Use the SDK-appropriate method to set the background drawable
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                iv.setBackground(d);
            } else {
                // For backwards compatibility
                iv.setBackgroundDrawable(d);
            }
        }
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size, size);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params2);

        rl.addView(iv);
        return rl;
    }

}
