/*
 * Lists font names, drawing each in its own typeface and marking the row whose index equals
 * AppGlobals.selectedFont. Position 0 uses the default typeface, and every other position loads
 * AppGlobals.fontAssets at the same index, so that array must line up with the name list. Tapping
 * a row saves its index under "CurrFontStyle" in shared preferences, updates selectedFont and
 * redraws the list so the highlight moves.
 */
package app.keyboard.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

public class FontAdapter extends BaseAdapter {
    Context context = null;
    Typeface typeface;
    ArrayList<String> fonts;
    private LayoutInflater inflater;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public FontAdapter(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fonts = fonts;

        // A single editor is created here and reused by every row's click handler.
        prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getItem(int position) {
        return fonts.get(position);
    }

    public int getCount() {
        return fonts.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.font_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = convertView.findViewById(R.id.textlang);
            viewHolder.container = convertView.findViewById(R.id.rlLang);
            viewHolder.icon = convertView.findViewById(R.id.langselection);
            convertView.setTag(viewHolder);
        }
        // Read from the tag for both new and recycled views, since the branch above sets it when a
        // view is created.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (position == 0) {
            holder.text.setTypeface(Typeface.DEFAULT);
        } else {
            // A typeface is loaded from assets on every bind of a row other than 0; the field only
            // keeps the most recent one.
            typeface = Typeface.createFromAsset(context.getAssets(), AppGlobals.fontAssets[position]);
            holder.text.setTypeface(typeface);
        }
        holder.text.setText(fonts.get(position));
        // Both branches set the color and the icon, so a recycled row drops any highlight from the
        // position it showed before.
        if (AppGlobals.selectedFont == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
            holder.icon.setImageResource(R.drawable.font_select);
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.font_activity));
            holder.icon.setImageResource(R.drawable.font_unselect);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppGlobals.langChangeFlag = 0;
                editor.putInt("CurrFontStyle", position);
                // AppGlobals.applyAsync picks between an asynchronous apply and a blocking commit.
                if (AppGlobals.applyAsync)
                    editor.apply();
                else
                    editor.commit();
                AppGlobals.selectedFont = position;
                // Rebinding every visible row moves the selected styling from the old position to
                // the new one.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout container;
        protected TextView text;
        protected ImageView icon;
    }

}
