/*
 * Lists keyboard languages stored as "name.id" strings and highlights the row at
 * AppGlobals.selectedLangIndex. A tap updates selectedLangIndex and currentLang from the item and
 * starts a background load of that language's dictionary file. It then stores the new index, id
 * and name in shared preferences, resets the input service to its default layout and redraws the
 * list. Each item must contain a dot followed by an integer, because both the display text and the
 * id are split at the last dot.
 */
package app.keyboard.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeSimpleIME;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

import dictionary.DictionaryLoadTask;

public class LanguageAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<String> items;
    private LayoutInflater inflater;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public LanguageAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.items = list;
        // The editor is created once and shared by every row's click handler.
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
        protected TextView title;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.keypad_langs_item_green, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.textlang);
            convertView.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Items are "name.id"; show only the name
        holder.title.setText(items.get(position).substring(0, items.get(position).lastIndexOf(".")));
        // The background is chosen on every bind, so a recycled row gains or loses the selected
        // look to match its new position.
        convertView.setBackgroundResource(
                AppGlobals.selectedLangIndex == position ? R.drawable.patti_bg_selected : R.drawable.patti_bg_unselected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.selectedLangIndex = position;
                // The id is the text after the last dot, so "English.3" gives 3; a tail that is
                // not a number makes parseInt throw.
                AppGlobals.currentLang = Integer
                        .parseInt(items.get(position).substring(items.get(position).lastIndexOf(".") + 1, items.get(position).length()));
                // The dictionary reload starts before the layout reset, and sets the new name saved below.
                reloadDictionary(items.get(position));
                editor.putInt("CurrLang", AppGlobals.currentLang);
                editor.putInt("SelectLang", AppGlobals.selectedLangIndex);
                editor.putString("SelectLangName", AppGlobals.selectedLanguageName);
                // This adapter always uses a blocking commit, whatever AppGlobals.applyAsync says.
                editor.commit();
                ((AnimeSimpleIME) AnimeSimpleIME.serviceInstance).resetToDefaultLayout();
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDictionary(String item) {

        // The name ends at the first "(" when there is one, otherwise at the first dot, otherwise
        // it is the whole string. For example, "Hindi(IN).5" gives "Hindi" and "French.2" gives
        // "French".
        if (!item.contains("("))
            item = item.indexOf(".", 0) >= 0 ? item.substring(0, item.indexOf(".", 0))
                    : item;
        else
            item = item.substring(0, item.indexOf("(", 0));

        // The name is set even when no dictionary file exists, so the stored name always follows
        // the tap.
        AppGlobals.selectedLanguageName = item;

        // The file is read from appDataPath/dictionaries/<name>.txt. When it is absent, nothing is
        // loaded.
        File dictionary = new File(AppGlobals.appDataPath + "/dictionaries/" + AppGlobals
                .selectedLanguageName + ".txt");


        // Running on the thread-pool executor lets the load run alongside other AsyncTasks instead
        // of waiting in the serial queue.
        if (dictionary.exists()) {
            new DictionaryLoadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionary);
        }

    }

    /**
     * Passes straight through to loadDictionary.
     */
    private void reloadDictionary(String string) {
        loadDictionary(string);
    }
}
