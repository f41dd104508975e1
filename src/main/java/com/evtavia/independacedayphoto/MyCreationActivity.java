/*
 * Lists the pictures in the folder named AppConfig.appName at the root of external storage, newest
 * first, keeping only .png and .jpg files. The paths go into imagePaths, which CreationAdapter and
 * the click handlers both index by row, so a row's position always names the same file. Viewing
 * and sharing hand out FileProvider content URIs with a read grant instead of raw paths.
 */
package com.evtavia.independacedayphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My creations: the pictures SaveActivity saved in the app's folder, newest first, each shown by
 * CreationAdapter with its size and share and delete buttons. A tap on a picture opens it.
 */
public class MyCreationActivity extends BaseActivity implements CreationAdapter.CreationActionListener {
    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycreation_activity);
        // listFiles returns null when the folder does not exist or cannot be read, and the list
        // then stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConfig.appName).listFiles();
        if (files != null) {
            // Comparing b before a sorts by descending modification time. Sorting happens before
            // filtering, so the kept files stay in that order.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // The name is lowercased so that names such as IMG.PNG are matched; .jpeg is not.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg")) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
        RecyclerView list = findViewById(R.id.rv_creations);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CreationAdapter(this, this, imagePaths));
    }

    /** The picture at this row as the FileProvider hands it to other apps. */
    private Uri uriOf(int pos) {
        // The authority must match a provider declared in the manifest, and the file must lie
        // under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(this, "com.evtavia.independacedayphoto.provider", new File(imagePaths.get(pos)));
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(pos), "image/*");
        // The read grant lets the receiving app open the content URI for the duration of this
        // Intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onShare(int pos) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareMessage);
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(pos));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is used so the user picks the target app each time.
        startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
