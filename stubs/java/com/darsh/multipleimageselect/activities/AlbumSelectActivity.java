// Stand-in for MultipleImageSelect (com.darsh.multipleimageselect.activities.AlbumSelectActivity),
// which is not served. It must be declared in the app's AndroidManifest.xml.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

/**
 * The album picker. The stand-in shows no albums: it returns RESULT_OK with an empty "images"
 * list at once.
 */
public class AlbumSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images", new ArrayList<Image>());
        setResult(RESULT_OK, data);
        finish();
    }
}
