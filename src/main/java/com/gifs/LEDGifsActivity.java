/*
 * Shows every file in the assets gifs folder as a grid cell loaded by Glide; a tap copies that
 * asset into the app's files folder and offers it to other apps through a send chooser. gifNames
 * is filled once in onCreate and backs both the adapter and the click handler, so a grid position
 * is always an index into it.
 */
package com.gifs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

/**
 * The GIFs shipped in assets/gifs in a grid; tapping one shares it.
 */
public class LEDGifsActivity extends AppCompatActivity {
    private static final String GIF_FOLDER = "gifs";
    String[] gifNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.led_gifs_activity);
        try {
            // The names come back relative to the folder; a read failure gives an empty grid
            // instead of a crash.
            gifNames = getAssets().list(GIF_FOLDER);
        } catch (IOException e) {
            gifNames = new String[0];
        }
        GridView grid = findViewById(R.id.gif_grid);
        grid.setAdapter(new GifAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes gifNames because getCount and getItem use the same array.
                shareGif(gifNames[position]);
            }
        });
    }

    /** Copies the GIF into the files folder, where the FileProvider can hand it to other apps. */
    void shareGif(String name) {
        File dir = new File(getFilesDir(), GIF_FOLDER);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            // A failed open or copy shows a toast and sends nothing.
            AppGlobals.copy(getAssets().open(GIF_FOLDER + "/" + name), file);
        } catch (IOException e) {
            Toast.makeText(this, "Failed to share GIF", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority, package name plus ".provider", has to match a FileProvider declared in
        // the manifest, and the file's folder has to be one of its configured paths, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any file permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "share via"));
    }

    class GifAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifNames.length;
        }

        @Override
        public Object getItem(int position) {
            return gifNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells arrive as convertView, so only new cells need their size and scale
            // type set.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(LEDGifsActivity.this);
                int size = getResources().getDimensionPixelSize(R.dimen.gif_cell_size);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide loads directly from the asset through the android_asset file URI, so the grid
            // shows the GIFs without copying them first.
            Glide.with(LEDGifsActivity.this).load(Uri.parse("file:///android_asset/" + GIF_FOLDER + "/" + gifNames[position])).into(image);
            return image;
        }
    }
}
