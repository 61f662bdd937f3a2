/*
 * Shows a grid of layout preview buttons. Tapping one asks the running input service to switch to
 * the layout at that position. Views are recycled through a ViewHolder held in the tag.
 */
package app.keyboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeSimpleIME;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

public class LayoutGridAdapter extends BaseAdapter {
	Context context = null;
	ArrayList<String> items;
	private LayoutInflater inflater;

	public LayoutGridAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.items = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getItem(int position) {
		return items.get(position);
	}

	public int getCount() {
		return items.size();
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		protected Button button;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cutom_grid_item_green, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.button = convertView
					.findViewById(R.id.GridItemButton);
			convertView.setTag(viewHolder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only positions 0 to 4 have a preview drawable; any other position sets no background
		// here.
		switch (position) {
		case 0:
			holder.button.setBackgroundResource(R.drawable.lay1);
			break;
		case 1:
			holder.button.setBackgroundResource(R.drawable.lay2);
			break;
		case 2:
			holder.button.setBackgroundResource(R.drawable.lay3);
			break;
		case 3:
			holder.button.setBackgroundResource(R.drawable.lay4);
			break;
		case 4:
			holder.button.setBackgroundResource(R.drawable.lay5);
			break;
		default:
			break;
		}
		// The adapter position is passed directly to switchLanguage on the static serviceInstance,
		// cast to AnimeSimpleIME.
		holder.button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((AnimeSimpleIME) AnimeSimpleIME.serviceInstance).switchLanguage(position);
			}
		});
		return convertView;
	}

}
