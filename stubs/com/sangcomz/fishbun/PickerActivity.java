// Stand-in for the FishBun image picker library: it hands the system picker's result back as FishBun would.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Invisible go-between started by FishBunCreator.startAlbum: it opens the system image picker and
 * returns the picked images as ArrayList<Uri> under "intent_path", with read access passed on.
 * Nothing picked, or no picker app, gives RESULT_CANCELED.
 */
public class PickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "max_count";
    private static final int REQUEST_PICK = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        if (savedInstanceState != null) {
            return; // the picker is already open; its result comes to onActivityResult
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // The system picker takes no limit, so picks beyond maxCount are dropped here,
                // where FishBun's own picker stops selection at the limit.
                for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(FishBun.INTENT_PATH, uris);
            // The grant only travels with the Uris in data/clip data, so they are listed there too.
            ClipData grant = ClipData.newRawUri(null, uris.get(0));
            for (int i = 1; i < uris.size(); i++) {
                grant.addItem(new ClipData.Item(uris.get(i)));
            }
            result.setClipData(grant);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
