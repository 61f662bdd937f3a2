/*
 * Lists DictionaryItem entries, each row showing the item's name and an icon that marks it as
 * downloaded or still to download. Rows are recycled through a ViewHolder kept in the view's tag.
 * Tapping a row hands the item, the tapped view and its position to DictionaryLoad.instance, which
 * decides what happens next.
 */
package app.keyboard.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.RippleView;

import java.util.ArrayList;

import fenrevan.Dictionary.DictionaryLoad;

import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

public class DictionaryAdapter extends BaseAdapter {


    ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();
    Activity activity;


    public DictionaryAdapter(Activity activity, ArrayList<DictionaryItem> list) {
        this.activity = activity;
        // The caller's list is kept by reference, so entries the caller changes appear after
        // notifyDataSetChanged.
        this.items = list;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a brand-new view is inflated and given a holder; a recycled view already carries
        // its holder in the tag.
        if (convertView == null) {

            convertView = activity.getLayoutInflater().inflate(R.layout.dict_item_green, null);
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(R.id.imageView1);
            holder.title = convertView.findViewById(R.id.textView1);

            holder.rippleView = convertView.findViewById(R.id.llm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final DictionaryItem item = (DictionaryItem) getItem(position);

        // Both branches set the icon, so a recycled row never keeps the previous item's downloaded
        // state.
        if (item.downloaded) {
            holder.icon.setBackgroundResource(R.drawable.ic_available);
        } else {
            holder.icon.setBackgroundResource(R.drawable.ic_download);
        }

        holder.title.setText(item.name);


        final int pos = position;


        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // item and position, not the ones it first showed.
        holder.rippleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DictionaryLoad.instance.onDictionaryItemClick(item, arg0, pos);

            }
        });


        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ImageView icon;
        RippleView rippleView;
    }


}
