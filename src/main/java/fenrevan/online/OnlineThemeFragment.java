/*
 * Shows a two-column grid of downloadable themes fetched as JSON, downloads the tapped theme's zip
 * into the theme directory and unpacks it there. onCreateView builds the grid. On a worker thread
 * it checks the network and queues a Volley request, and populateThemes turns the response into
 * ThemeItem entries, leaving out any theme whose folder already exists. A thumbnail tap stores the
 * theme's name, list position and zip path in fields, then runs ThemeDownloadTask; on success that
 * calls extractTheme, which runs ThemeExtractTask. Both tasks read zipPath and themesDir from the
 * fragment when they run, and they share one progressDialog field. After extraction the theme name
 * is added to KittyNames.kittyNameList, the list is saved as a string set in preferences, and the
 * theme's entry is dropped from the grid.
 */
package fenrevan.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.ConnectivityChecker;
import my.photo.cool.emoji.fonts.theme.go.keyboard.KittyNames;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineThemeFragment extends Fragment {

    /**
     * Adapter over themeItems; populateThemes replaces it with a new one once the list arrives.
     */
    ThemeAdapter adapter;
    View rootView;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    RecyclerView recyclerView;
    /**
     * Adapter position of the last tapped theme, kept so ThemeExtractTask can drop that entry; -1
     * means none is pending, and it is restored to -1 after each successful extraction.
     */
    int selectedPosition = -1;
    /**
     * Name of the last tapped theme; it becomes the zip file name and the entry added to
     * KittyNames.kittyNameList.
     */
    String selectedThemeName = "";
    String themesDir = AppGlobals.themeDirPath;
    /**
     * Both start as the theme directory. A tap resets them, then appends the theme name and ".zip"
     * to zipPath, so the tasks act on the most recently tapped theme.
     */
    String zipPath = themesDir;

    /**
     * One dialog slot shared by both tasks: the download task fills it with a horizontal bar,
     * extractTheme replaces it with a spinner, and each task dismisses whichever dialog is there.
     */
    private ProgressDialog progressDialog;

    // --- Variables Connected With Ad ---

    public ADMOB_Manager admobManager;
    public AdManager adManager;

    /**
     * Reports whether a theme folder exists under AppGlobals.themeDirPath. The argument is
     * lowercased. Then each listed name that is shorter than three characters, or equal to the
     * value at that point, replaces the value, so the last such name in listing order is the one
     * tested. For example, looking for "Neon" in a folder holding only "neon" tests "neon". If the
     * folder cannot be listed, the exception is swallowed and the argument is tested unchanged.
     */
    @SuppressLint("DefaultLocale")
    private boolean isThemeInstalled(String str) {
        String lowerCase = str.toLowerCase();

        try {
            for (File file2 : new File(AppGlobals.themeDirPath).listFiles()) {
                try {
                    if (file2.getName().length() < 3 || file2.getName().equals(lowerCase)) {
                        lowerCase = file2.getName();
                    }
                } catch (Exception e) {
                    lowerCase = file2.getName();
                }
            }
            str = lowerCase;
        } catch (Exception e) { }

        // The directory path and the name are joined by string concatenation, so themeDirPath must
        // end with a separator for a folder inside it to be found.
        File file = new File(AppGlobals.themeDirPath + str);
        return file.isDirectory() && file.exists();
    }

    /**
     * Themes shown in the grid; filled by populateThemes and shrunk after each successful install.
     */
    ArrayList<ThemeItem> themeItems = new ArrayList<>();

    public JSONObject data = new JSONObject();

    /**
     * Holds the most recently parsed item; each one is also added to themeItems unless its folder
     * already exists.
     */
    ThemeItem parsedItem;

    /**
     * Reads data.Theme_Data and data.Theme_Thumb as parallel arrays indexed together, builds
     * thumbnail and download URLs from each pair, appends the new items to themeItems and then
     * sets a new adapter. Runs on the main thread from the Volley listener. A JSON error,
     * including a thumbnail array shorter than the theme array, stops the loop but keeps the items
     * already added, and the adapter is still rebuilt.
     */
    public void populateThemes(String response) {
        JSONArray Theme_data = new JSONArray();
        JSONArray Theme_Thumb_data = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(response);
            data = jsonObject.getJSONObject("data");

            Theme_data = data.getJSONArray("Theme_Data");
            Theme_Thumb_data = data.getJSONArray("Theme_Thumb");

            for (int i = 0; i < Theme_data.length(); i++) {
                String s = Theme_data.getString(i);
                String t = Theme_Thumb_data.getString(i);
                // The theme name is both the item name and the download path suffix, while the
                // thumbnail name feeds only the thumbnail URL and the installed check. The
                // substring below requires the thumbnail name to contain a dot; for example,
                // "Neon.png" gives "Neon".
                parsedItem = new ThemeItem(s, "https://themes.example/files/KeyData/Thumb/" + t, "https://themes.example/files/KeyData/" + s);
                // skip themes whose folder (thumbnail name without extension) already exists
                if (!isThemeInstalled(t.substring(0, t.lastIndexOf('.')))) {
                    themeItems.add(parsedItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh adapter is set rather than notifying the old one. getActivity() must be non-null
        // here, and the isAdded() check in the listener ensures that.
        adapter = new ThemeAdapter(getActivity().getApplicationContext(), themeItems);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Sends one GET for the theme list JSON; the reply goes to populateThemes and failures go only
     * to the log. Always returns an empty string, so callers use it only for its side effect. It
     * is called from the worker thread started in onCreateView.
     */
    public String fetchThemeList() {
        String url = "https://themes.example/files/KeyData/Thumb/Theme.json";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A screen that has gone by the time the list arrives has nothing to show it in.
                if (isAdded()) populateThemes(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can return null; the resulting exception is swallowed here, so
                // nothing is logged in that case.
                try {
                    String s = "Error: " + error.getMessage().toString();
                    Log.e("JSON DATA Error: ", s);
                } catch (Exception e) { }
            }
        };

        StringRequest request = new StringRequest(url, listener, errorListener);
        // A new request queue is created on every call, and stopped once its request has finished.
        RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);

        return "";
    }



    /**
     * Queries the connectivity service of AnimeListThemeActivity.instance, so that static instance
     * must be set; returns true only when an active network is connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) AnimeListThemeActivity.instance.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnected();
    }


    /**
     * Shows a non-cancelable spinner in the shared dialog slot and starts ThemeExtractTask. The
     * task reads zipPath and themesDir from the fields, so the arguments passed on the older-API
     * path and the empty array on the newer one lead to the same work.
     */
    public void extractTheme() throws IOException {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...Extracting zip file ... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (AppGlobals.supportsNewApi) {
            new ThemeExtractTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            return;
        }
        new ThemeExtractTask().execute( zipPath, themesDir );
    }

    /**
     * Binds each ThemeItem to a grid cell with its thumbnail. The list is held by reference, so
     * changes to themeItems appear after notifyDataSetChanged.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        ArrayList<ThemeItem> themes;
        RequestOptions options;

        /**
         * The context argument is not kept; only the placeholder options are set up.
         */
        public ThemeAdapter(Context context, ArrayList<ThemeItem> list) {
            this.themes = list;
            RequestOptions requestOptions = new RequestOptions();
            this.options = requestOptions;
            requestOptions.placeholder(R.drawable.default_image);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder themeViewHolder, int i) {
            ThemeItem themeItem = this.themes.get(i);

            // Both listener callbacks hide the cell's spinner and return false, so Glide still
            // handles the result in the view itself.
            Glide.with(getActivity().getApplicationContext()).load(themeItem.thumbUrl).apply(this.options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    themeViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    themeViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).thumbnail(Glide.with(getActivity().getApplicationContext()).load(themeItem.thumbUrl)).into(themeViewHolder.thumbnail);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.onlinetheme_raw_item_green, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.themes.size();
        }

        /**
         * Holds the frame, thumbnail and spinner of one cell. Taps are handled by the thumbnail's
         * own listener, not by this class's onClick.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            FrameLayout frameLayout;
            ImageView thumbnail;
            ProgressBar progressBar;

            public ThemeViewHolder(View view) {
                super(view);
                this.frameLayout = view.findViewById(R.id.frame);
                this.thumbnail = view.findViewById(R.id.imageView1);
                this.progressBar = view.findViewById(R.id.progressBar);

                this.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View view) {
                        // Resets both paths to the base directory so the name is not appended to a
                        // previous theme's zip path; for example, tapping "Neon" gives zipPath =
                        // themeDirPath + "Neon.zip".
                        zipPath = themesDir = AppGlobals.themeDirPath;
                        selectedThemeName = themes.get(ThemeViewHolder.this.getAdapterPosition()).name;
                        String downloadurl = themes.get(ThemeViewHolder.this.getAdapterPosition()).downloadUrl;
                        zipPath = zipPath + selectedThemeName + ".zip";
                        // Position kept so the item can be dropped from the grid once extraction
                        // succeeds.
                        selectedPosition = ThemeViewHolder.this.getAdapterPosition();
                        // The download starts right away; on success its onPostExecute calls
                        // extractTheme.
                        AsyncTask downloadTask = new ThemeDownloadTask(downloadurl);
                        if (AppGlobals.supportsNewApi) {
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        downloadTask.execute( new String[0] );

                    }
                });
            }

            @Override
            public void onClick(View view) {
            }
        }
    }

    /**
     * Unpacks the zip at zipPath into themesDir on a background thread, then, on the main thread,
     * deletes the zip and records the installed theme.
     */
    private class ThemeExtractTask extends AsyncTask<String, Void, Boolean> {
        private ThemeExtractTask() {
        }

        /**
         * Maps an entry name to a file under output and throws for any entry whose canonical path
         * leaves that folder. For example, with output /t the entry "../x" resolves to /x and
         * throws, while "a/b" gives /t/a/b. Comparing against the base plus a separator keeps a
         * sibling such as /t2 from passing.
         */
        private File resolveEntry(String output, ZipEntry zipEntry) throws IOException {
            String basePath = new File(output).getCanonicalPath();
            File target = new File(output, zipEntry.getName());
            String targetPath = target.getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
            }
            return target;
        }

        /**
         * Directory entries are created. For file entries, missing parent folders are created and
         * the output file is opened and closed; the bytes are written by the ZipExtractor pass
         * that doInBackground runs next.
         */
        private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, String output) throws IOException {
            if (zipEntry.isDirectory()) {
                ensureDirectory(resolveEntry(output, zipEntry));
                return;
            }
            File outputFile = resolveEntry(output, zipEntry);
            if (!outputFile.getParentFile().exists()) {
                ensureDirectory(outputFile.getParentFile());
            }
            BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }

        /**
         * Throws a RuntimeException when the folders cannot be made; the catch in doInBackground
         * turns it into a false result.
         */
        private void ensureDirectory(File dir) {
            if (dir.exists()) {
                return;
            }
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Paths are read from the fragment when the task runs, not from the task arguments.
            String zipPath = OnlineThemeFragment.this.zipPath;
            String themeDir = OnlineThemeFragment.this.themesDir;
            File file = new File(zipPath);
            try {
                // First pass: every entry is checked against the theme folder and its folders and
                // files are created; any rejected entry ends the task with false.
                ZipFile zipFile = new ZipFile(file);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    extractEntry(zipFile, zipEntry, themeDir);
                }
                // Closed before the second pass, which reopens the file as a stream and writes the
                // contents. That pass prints its own errors instead of throwing, so they do not
                // change the result.
                zipFile.close();
                (new ZipExtractor(OnlineThemeFragment.this.zipPath, OnlineThemeFragment.this.themesDir)).extractZip(OnlineThemeFragment.this.themesDir, OnlineThemeFragment.this.zipPath);
            } catch (Exception e) {
                // Any exception from the first pass, including a rejected path, reports failure
                // and leaves the zip in place.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the spinner set by extractTheme, whatever the result.
            getProgressDialog(OnlineThemeFragment.this).dismiss();
            if (result) {
                try {
                    // The zip is removed only after a successful extraction.
                    File file2 = new File(OnlineThemeFragment.this.zipPath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                } catch (Exception e2) { }
                // The name is added only once. KittyNames.kittyNameList is shared static state,
                // and the whole list is saved, so the preference holds every recorded name, not
                // just this one.
                if (!KittyNames.kittyNameList.contains(OnlineThemeFragment.this.selectedThemeName)) {
                    KittyNames.kittyNameList.add(OnlineThemeFragment.this.selectedThemeName);
                }
                Toast.makeText(OnlineThemeFragment.this.getActivity(), "Successfully Download Theme.", Toast.LENGTH_LONG).show();
                // A new set is built from the list each time, so the editor receives a separate
                // collection.
                Set<String> set = new HashSet();
                set.addAll(KittyNames.kittyNameList);
                OnlineThemeFragment.this.preferencesEditor.putStringSet("allthemeName", set);
                // apply writes in the background while commit blocks until written;
                // AppGlobals.supportsNewApi decides which one is used.
                if (AppGlobals.supportsNewApi) {
                    OnlineThemeFragment.this.preferencesEditor.apply();
                } else {
                    OnlineThemeFragment.this.preferencesEditor.commit();
                }
                if (selectedPosition != -1) {
                    // Removes the entry at the tapped position. selectedPosition is cleared
                    // afterwards so a later result cannot remove another item.
                    themeItems.remove(themeItems.remove(selectedPosition));
                }
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Downloads the url given at construction into zipPath, updating the horizontal dialog, and
     * hands off to extractTheme on success.
     */
    class ThemeDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Outcome as "true" or "false". doInBackground returns null, so onPostExecute reads this
         * field instead of its parameter.
         */
        String result = "";
        String url;

        public ThemeDownloadTask(String str) {
            this.url = str;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(this.url);
                // This connection supplies only the content length; url.openStream() below opens a
                // second connection for the bytes.
                URLConnection ucon = url.openConnection();
                ucon.connect();
                int contentLength = ucon.getContentLength();
                InputStream inputStream = new BufferedInputStream(url.openStream());
                OutputStream outputStream = new FileOutputStream(zipPath);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = inputStream.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Percent done, computed in long so 100 * total cannot overflow; for example,
                    // 1024 of 2048 bytes gives 50.
                    publishProgress("" + ((int) ((100 * total) / contentLength)));
                    outputStream.write(data, 0, count);
                    // Connectivity is checked after every chunk. On loss the dialog is dismissed
                    // and the partial zip deleted, and the thrown IOException is caught below,
                    // setting result to false.
                    boolean isConnection = ConnectivityChecker.getInstance(AnimeListThemeActivity.instance).isConnected(AnimeListThemeActivity.instance);
                    if (!isConnection) {
                        getProgressDialog(OnlineThemeFragment.this).dismiss();
                        try {
                            File file = new File(zipPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e2) { }
                        throw new IOException("Connection lost");
                    }
                }
                outputStream.close();
                inputStream.close();
                result = "true";
            } catch (Exception e) {
                result = "false";
            }
            return null;
        }

        /**
         * Dismisses the download dialog, then starts extraction on success. On failure, or if
         * extractTheme throws, the downloaded zip is deleted so no partial file is left under the
         * theme name.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                getProgressDialog(OnlineThemeFragment.this).dismiss();
            } catch (Exception e) { }
            if (this.result.equalsIgnoreCase("true")) {
                try {
                    extractTheme();
                } catch (IOException e2) {
                    try {
                        File f = new File(zipPath);
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e3) {

                    }
                    e2.printStackTrace();
                }
            } else {
                try {
                    File f = new File(zipPath);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e3) {

                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread with the percent string published in doInBackground.
            Log.d("ANDRO_ASYNC", progress[0]);
            getProgressDialog(OnlineThemeFragment.this).setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs on the main thread before the download. It creates new ad helper instances and
         * shows the horizontal dialog. It shows the interstitial only when Show_AD passes and
         * ADMOB_Manager holds a loaded one.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adManager = new AdManager();
            admobManager = new ADMOB_Manager();

            setProgressDialog(OnlineThemeFragment.this, new ProgressDialog(getActivity()));
            getProgressDialog(OnlineThemeFragment.this).setMessage("Downloading Theme...");
            getProgressDialog(OnlineThemeFragment.this).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            getProgressDialog(OnlineThemeFragment.this).setCancelable(false);
            getProgressDialog(OnlineThemeFragment.this).show();

            if (adManager.Show_AD(getContext()) && ADMOB_Manager.ADMOB_Interstitial != null && ADMOB_Manager.Is_Loaded) {
                try {
                    ADMOB_Manager.ADMOB_Interstitial.show(requireActivity());
                    // When the ad is dismissed, Is_Loaded is cleared and Interstitial_Initalize is
                    // called; a failed show only clears the flag, and a shown ad calls
                    // CAP_LIMIT_UPDATE. Exceptions here are ignored, so the download proceeds
                    // either way.
                    ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ADMOB_Manager.Is_Loaded = false;
                            admobManager.Interstitial_Initalize(requireActivity().getApplicationContext());
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ADMOB_Manager.Is_Loaded = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adManager.CAP_LIMIT_UPDATE(getContext());
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * These static accessors let the nested tasks reach the fragment's private dialog slot.
     */
    static ProgressDialog getProgressDialog(OnlineThemeFragment onlineThemeFragment) {
        return onlineThemeFragment.progressDialog;
    }

    static void setProgressDialog(OnlineThemeFragment onlineThemeFragment, ProgressDialog progressDialog) {
        onlineThemeFragment.progressDialog = progressDialog;
    }

    /**
     * Used by the worker thread started in onCreateView.
     */
    static boolean isNetworkConnectedFor(OnlineThemeFragment onlineThemeFragment) {
        return onlineThemeFragment.isNetworkAvailable();
    }


    /**
     * Builds the grid over the current themeItems and keeps one preferences editor for the extract
     * task. It then starts a worker thread that fetches the list only when a network is connected;
     * with no network the grid stays as it is and nothing is retried.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.online_freg_green, viewGroup, false);
        preferences = AnimeListThemeActivity.instance.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
        adapter = new ThemeAdapter(getActivity().getApplicationContext(), themeItems);
        recyclerView.setAdapter(adapter);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnectedFor(OnlineThemeFragment.this)) {
                    fetchThemeList();
                }
            }
        }).start();

        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
