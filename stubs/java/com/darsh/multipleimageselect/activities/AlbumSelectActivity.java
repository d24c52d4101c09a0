// Stand-in for MultipleImageSelect (com.darsh.multipleimageselect.activities.AlbumSelectActivity),
// which is not served. It must be declared in the app's AndroidManifest.xml.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album picker. The stand-in shows no albums: it picks at once the images in the device's
 * Pictures folder, in name order, up to the "limit" extra, and returns them as "images".
 */
public class AlbumSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
        ArrayList<Image> images = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length && images.size() < limit; i++) {
                images.add(new Image(i + 1, files[i].getName(), files[i].getAbsolutePath(), true));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images", images);
        setResult(RESULT_OK, data);
        finish();
    }
}
