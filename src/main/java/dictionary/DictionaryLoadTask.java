package dictionary;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;

/**
 * Reads a dictionary file, one word a line, in the background. On the main thread the word list
 * is then rebuilt as the user's own words (contacts, user dictionary) followed by the file's words.
 */
public class DictionaryLoadTask extends AsyncTask<File, Void, ArrayList<String>> {

    /** The callers pass their context; the load itself does not need it. */
    public DictionaryLoadTask(Context context) {
    }

    @Override
    protected ArrayList<String> doInBackground(File... files) {
        ArrayList<String> words = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(files[0]));
            String line;
            while ((line = reader.readLine()) != null) {
                words.add(line);
            }
            reader.close();
        } catch (IOException e) {
        }
        return words;
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        AppGlobals.wordList.clear();
        AppGlobals.wordList.addAll(AppGlobals.userWords);
        AppGlobals.wordList.addAll(words);
        AppGlobals.dictionaryLoaded = true;
    }
}
