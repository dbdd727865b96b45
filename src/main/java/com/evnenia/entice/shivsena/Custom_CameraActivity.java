/*
 * Starts the system camera so that it writes a photo straight into a shared file named by the
 * imgName extra, then closes itself when the camera returns. The file is handed over as a
 * FileProvider content URI with write permission, so the camera app can write to it through that
 * URI.
 */
package com.evnenia.entice.shivsena;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;

/**
 * Takes a voter's photo with the camera app into Pictures/VotersDB/<imgName>.jpg, the file the
 * voter screens load.
 */
public class Custom_CameraActivity extends AppCompatActivity {
    private static final int REQUEST_TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the camera request is already in progress; launching it
        // again would open a second camera.
        if (savedInstanceState != null) return;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VotersDB");
        // Creates the folder on first use; the call has no effect when the folder already exists.
        dir.mkdirs();
        File photo = new File(dir, getIntent().getStringExtra("imgName") + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without this grant the camera app could not write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Cannot Open Camera Please try Again", Toast.LENGTH_SHORT).show();
            // If no camera app can be started, the screen ends at once after the toast.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture finishes without a message; the screen closes in both cases.
        if (resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), "Photo Saved", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
