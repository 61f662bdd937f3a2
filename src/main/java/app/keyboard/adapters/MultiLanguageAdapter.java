/*
 * Lets the user turn several keyboard languages on or off, keeping the chosen ones in
 * AppGlobals.selectedLanguages as "name.position" strings. Each bind checks the row's key against
 * that list to pick the icon and text color. A tap adds or removes the key, refuses to remove the
 * last one and calls AppGlobals.applyLanguageSelection. It then makes the last entry in the list
 * the current language and saves the list as JSON, together with the current id, index and name.
 * Keys are built from row positions, so the item order must stay the same for saved selections to
 * match.
 */
package app.keyboard.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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

import org.json.JSONArray;

public class MultiLanguageAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<String> items;
    private LayoutInflater inflater;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public MultiLanguageAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.items = list;
        prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        RelativeLayout container;
        protected TextView title;
        protected ImageView icon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.langs_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.textlang);
            viewHolder.container = convertView.findViewById(R.id.rl_lang);
            viewHolder.icon = convertView.findViewById(R.id.langselection);
            convertView.setTag(viewHolder);
        }
        // Both drawables are fetched again on each bind, and the click handler tells the state
        // apart by comparing the icon's drawable to these exact objects by reference.
        final Drawable unselected = context.getResources().getDrawable(R.drawable.language_unselect);
        final Drawable selected = context.getResources().getDrawable(R.drawable.language_select);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.title.setText(items.get(position));

        // A key pairs the name with the row position, so "Spanish" at row 4 is "Spanish.4".
        if (AppGlobals.selectedLanguages.contains(items.get(position) + "." + position)) {
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.icon.setImageDrawable(selected);
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.langua_activity));
            holder.icon.setImageDrawable(unselected);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")

            public void onClick(View v) {
                AppGlobals.langChangeFlag = 0;
                // The reference comparison works because this bind set the icon to one of these
                // two objects just above.
                if (holder.icon.getDrawable() == unselected) {
                    AppGlobals.selectedLanguages.add(items.get(position) + "." + position);
                    holder.icon.setImageDrawable(selected);
                    holder.title.setTextColor(context.getResources().getColor(R.color.white));
                } else if (holder.icon.getDrawable() == selected) {
                    holder.icon.setImageDrawable(unselected);
                    holder.title.setTextColor(context.getResources().getColor(R.color.langua_activity));
                    // At least one language always stays selected
                    if (AppGlobals.selectedLanguages.size() > 1)
                        AppGlobals.selectedLanguages.remove(items.get(position) + "." + position);
                    else {
                        // The visual change is undone so the icon stays in step with the list when
                        // the last language cannot be removed.
                        holder.icon.setImageDrawable(selected);
                        holder.title.setTextColor(context.getResources().getColor(R.color.white));
                    }

                }
                // Called after the list change so it sees the updated selection.
                AppGlobals.applyLanguageSelection(context);
                // With one language left, the change flag is also written here; the same value 0
                // is written again below.
                if (AppGlobals.selectedLanguages.size() == 1) {
                    AppGlobals.langChangeFlag = 0;
                    editor.putInt("flg_lang_change", AppGlobals.langChangeFlag);
                }

                // The last selected language ("name.id") becomes the current one
                int langID = Integer.parseInt(
                        AppGlobals.selectedLanguages.get(AppGlobals.selectedLanguages.size() - 1).substring(
                                AppGlobals.selectedLanguages.get(AppGlobals.selectedLanguages.size() - 1).lastIndexOf(".") + 1,
                                AppGlobals.selectedLanguages.get(AppGlobals.selectedLanguages.size() - 1).length()));
                // The id is the text after the last dot of the last list entry, so "Spanish.4"
                // gives 4.
                AppGlobals.currentLang = langID;
                // This index points at the last entry of the selection list, not at a row of this
                // adapter.
                AppGlobals.selectedLangIndex = AppGlobals.selectedLanguages.size() - 1;
                updateLanguageName(AppGlobals.selectedLanguages.get(AppGlobals.selectedLanguages.size() - 1));
                AppGlobals.langChangeFlag = 0;
                // Stores the list as a JSON array of strings, such as ["English.0","Spanish.4"].
                JSONArray jArray = new JSONArray(AppGlobals.selectedLanguages);
                editor.putString("SelectedLanguages", jArray.toString());
                editor.putInt("CurrLang", langID);
                editor.putInt("SelectLang", AppGlobals.selectedLangIndex);
                editor.putString("SelectLangName", AppGlobals.selectedLanguageName);
                editor.putInt("flg_lang_change", AppGlobals.langChangeFlag);
                // applyAsync chooses between an asynchronous apply and a blocking commit.
                if (AppGlobals.applyAsync)
                    editor.apply();
                else
                    editor.commit();
            }

        });
        return convertView;
    }

    private void updateLanguageName(String string) {
        setLanguageName(string);

    }

    private void setLanguageName(String item) {
        // Keeps the text before the first "(" if there is one, otherwise before the first dot, so
        // "Spanish.4" gives "Spanish".
        if (!item.contains("("))
            item = item.substring(0, item.indexOf(".", 0));
        else
            item = item.substring(0, item.indexOf("(", 0));
        AppGlobals.selectedLanguageName = item;
    }

}
