/*
 * Builds one DictionaryItem for each entry of AppGlobals.dictionaryNames, marked as downloaded
 * when its .txt file exists, and shows the items through DictionaryAdapter, which reports taps
 * through the static instance. Tapping a missing dictionary starts DownloadTask, which saves the
 * file and flips the item to downloaded. Tapping one that is present stores the choice in
 * AppGlobals and the preferences, then starts DictionaryLoadTask on the thread pool to refill the
 * word list.
 */
package fenrevan.Dictionary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.keyboard.adapters.DictionaryAdapter;
import app.keyboard.adapters.DictionaryItem;

import dictionary.DictionaryLoadTask;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

/**
 * Lists AppGlobals.dictionaryNames. A dictionary not yet in appDataPath/dictionaries/ is
 * downloaded when tapped; a present one becomes the current dictionary and is loaded.
 */
public class DictionaryLoad extends Activity {

    /** DictionaryAdapter sends row taps here. */
    public static DictionaryLoad instance;

    /**
     * Kept in the same order as dictionaryNames; DownloadTask changes the downloaded flags in
     * place.
     */
    ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();
    DictionaryAdapter adapter;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_load);
        // Set again on each create so that the adapter reaches the current screen.
        instance = this;
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);

        // Row positions follow dictionaryNames, so a position is also the dictionary's index.
        for (String fileName : AppGlobals.dictionaryNames) {
            String name = baseName(fileName);
            // Existence is checked only here; a file removed later goes unnoticed until the screen
            // is created again.
            items.add(new DictionaryItem(name, dictionaryFile(name).exists()));
        }
        adapter = new DictionaryAdapter(this, items);
        ((ListView) findViewById(R.id.dictList)).setAdapter(adapter);
    }

    public void onDictionaryItemClick(DictionaryItem item, View v, int position) {
        if (!item.downloaded) {
            Toast.makeText(this, "Downloading " + item.name, Toast.LENGTH_SHORT).show();
            // The download runs off the main thread; the toast only reports that it has started.
            new DownloadTask(item).execute();
        } else {
            // position indexes both items and dictionaryNames, so the full file name is stored
            // rather than the shortened item.name.
            AppGlobals.selectedDictionary = position;
            AppGlobals.dictionaryName = AppGlobals.dictionaryNames.get(position);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("selectedDictionary", AppGlobals.selectedDictionary);
            editor.putString("dictionaryName", AppGlobals.dictionaryName);
            // applyAsync picks between apply, which writes in the background, and commit, which
            // writes before it returns.
            if (AppGlobals.applyAsync)
                editor.apply();
            else
                editor.commit();
            // The thread-pool executor lets this load run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor; it gets the application context,
            // not the activity.
            new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    dictionaryFile(item.name));
            Toast.makeText(this, item.name + " dictionary selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * As elsewhere, a dictionary name is cut at the first "(" if it has one, otherwise at the first
     * ".": "English.txt" gives "English".
     */
    static String baseName(String fileName) {
        // "English (US).txt" is cut at the bracket and gives "English " with a trailing space; a
        // name with neither character comes back whole.
        String cut = fileName.contains("(") ? "(" : ".";
        return fileName.indexOf(cut) >= 0 ? fileName.substring(0, fileName.indexOf(cut)) : fileName;
    }

    static File dictionaryFile(String name) {
        // Reads AppGlobals.appDataPath on every call; e.g. the name English gives
        // <appDataPath>/dictionaries/English.txt.
        return new File(AppGlobals.appDataPath + "/dictionaries/" + name + ".txt");
    }

    /**
     * Fetches <dictionary_url><Name>.txt into the dictionaries folder. A failed download leaves
     * no file behind, so the row still offers the download.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        DictionaryItem item;
        String url;
        File file;

        DownloadTask(DictionaryItem item) {
            this.item = item;
            // The resource string is a prefix joined directly to the name, e.g. prefix +
            // "English.txt".
            url = getString(R.string.dictionary_url) + item.name + ".txt";
            file = dictionaryFile(item.name);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 returns false before a file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return false;
                }
                // Creates the dictionaries folder on the first download.
                file.getParentFile().mkdirs();
                AppGlobals.copy(connection.getInputStream(), file);
                connection.disconnect();
                return true;
            } catch (IOException e) {
                // Removes a partly written file, so that dictionaryFile(...).exists() doesn't mark
                // the dictionary as downloaded.
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Runs on the main thread, so the item and the adapter can be changed here.
            if (ok) {
                // After the refresh, the next tap on this row selects the dictionary instead of
                // downloading it again; the download does not select it by itself.
                item.downloaded = true;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(DictionaryLoad.this, "Could not download " + item.name, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
