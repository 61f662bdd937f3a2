/*
 * Renders every color of an int array as a rounded-rectangle swatch centered in a full-width row
 * padded 10px on all sides. The swatch side comes from a dimension resource read once in the
 * constructor. Each getView call builds a new row and a new mutated drawable tinted with that
 * position's color.
 */
package app.keyboard.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

/**
 * Adapter showing each color as a centered rounded swatch.
 */
public class ColorSwatchAdapter extends BaseAdapter {
	Context context = null;
	int[] colors;
	int size;

	public ColorSwatchAdapter(Context context, int[] colors){
		this.context = context;
		this.colors = colors;

		Resources r = context.getResources();
		// getDimension returns pixels as a float, and the cast truncates, so 48.75 becomes 48.
		size = (int) r.getDimension(R.dimen.color_size);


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
		rl.setPadding(10, 10, 10, 10);

		ImageView iv = new ImageView(context);
		// Mutating first keeps the setColor call below from changing the shared state of other
		// drawables loaded from roundrect.
		GradientDrawable d = (GradientDrawable) context.getResources().getDrawable(R.drawable.roundrect).mutate();

		d.setColor((Integer) getItem(position));

		// Use the SDK-appropriate method to set the background drawable
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iv.setBackground(d);
		} else {
			// For backwards compatibility
			iv.setBackgroundDrawable(d);
		}
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size, size);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(params2);

		rl.addView(iv);
		return rl;
	}

}
