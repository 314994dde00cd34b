package com.garvorio.userapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * Picks a picture from the gallery or takes one with the camera. The callers reset the StrictMode
 * VmPolicy before starting the chooser, because the camera writes to a file:// Uri.
 */
public class ImagePicker {

    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";

    public static Intent getPickImageIntent(Context context) {
        return getPickImageIntent(context, "Select picture");
    }

    /**
     * A chooser for the gallery with the camera offered beside it. The camera saves its picture
     * into the temp file that getImageFromResult reads back.
     */
    public static Intent getPickImageIntent(Context context, String chooserTitle) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(context)));
        Intent chooserIntent = Intent.createChooser(pickIntent, chooserTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePhotoIntent});
        return chooserIntent;
    }

    /**
     * The picked picture: the gallery's Uri when the result carries one, otherwise the camera's
     * temp file. Null when the user cancelled or nothing could be decoded.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        File imageFile = getTempFile(context);
        boolean isCamera = data == null || data.getData() == null
                || data.getData().toString().contains(imageFile.toString());
        if (isCamera) {
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        Uri selectedImage = data.getData();
        if ("file".equals(selectedImage.getScheme())) {
            return BitmapFactory.decodeFile(selectedImage.getPath());
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(selectedImage);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File getTempFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, TEMP_IMAGE_NAME);
    }
}
