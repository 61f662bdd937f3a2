/*
 * Shows font names, each drawn in the typeface it names, with the row at AppGlobals.selectedFont
 * in white and the rest in grey. Rows are recycled through a ViewHolder held in the view's tag.
 * Position 0 uses the default typeface, and other positions load AppGlobals.fontAssets at the same
 * index. The adapter sets no click handlers and only reads the selection.
 */
package app.keyboard.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

public class FontListAdapter extends BaseAdapter{
Context context = null;
ArrayList<String> fonts;
Typeface typeface;

private LayoutInflater inflater;

public FontListAdapter(Context context, ArrayList<String> fonts) {
	this.context = context;
	this.fonts = fonts;
	
	inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

public int getCount() {
	return fonts.size();
}

public Object getItem(int position) {
	return fonts.get(position);
}

public long getItemId(int position) {
	return position;
}
private class ViewHolder {
	protected TextView text;
	FrameLayout container;
	}

public View getView(int position, View convertView, ViewGroup parent) {
	if(convertView == null){
		convertView = inflater.inflate(R.layout.font_list_item,null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = convertView.findViewById(R.id.Text);
		viewHolder.container = convertView.findViewById(R.id.box);
			convertView.setTag(viewHolder);
	}
	
	final ViewHolder holder = (ViewHolder) convertView.getTag();
	holder.text.setText(fonts.get(position));
	// Index 0 skips the asset lookup, so fontAssets[0] is never read here.
	if (position == 0) {
		holder.text.setTypeface(Typeface.DEFAULT);
	} else {
		typeface = Typeface.createFromAsset(context.getAssets(), AppGlobals.fontAssets[position]);
		holder.text.setTypeface(typeface);
	}
	
	
	// Both colors are set on every bind so a recycled row does not keep an old highlight.
	if(AppGlobals.selectedFont == position){
		holder.text.setTextColor(context.getResources().getColor(R.color.white));
	}else{
		holder.text.setTextColor(context.getResources().getColor(R.color.grey));
	}
	return convertView;
}
}
