/*
 * Loads image files into bitmaps, turns them upright from the EXIF orientation tag, scales them
 * down to a maximum width, and writes bitmaps or raw bytes back to files. getResizeBitmap builds
 * on getRotateBitmap, and both getBitmap overloads and getRotateBitmap hand the actual turn to
 * rotate. Each step recycles the bitmap it replaced, so callers must use only the bitmap that
 * comes back. The Uri overload of getBitmap resolves a content Uri to a file path and then calls
 * the File overload, while getImageUriWithAuthority decodes a content Uri and passes it to
 * writeToTempImageAndGetPathUri, which writes to one fixed cache file.
 */
package com.valralix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class BitmapUtils {

    /**
     * Decodes the whole file at full size, then reads the EXIF orientation tag from the same file.
     * Only the 90, 180 and 270 tags lead to a turn; any other tag value, including the mirrored
     * ones, leaves the bitmap as decoded.
     */
    public static Bitmap getRotateBitmap(File selectedImage) throws IOException {
        Bitmap bitmap;
        InputStream input = new FileInputStream(selectedImage);

        bitmap = BitmapFactory.decodeStream(input);


        input.close();


        ExifInterface exif = new ExifInterface(selectedImage.getCanonicalPath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        float rotationAngle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationAngle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationAngle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationAngle = 270;
                break;
        }

        // A null bitmap is returned as is, so a file that cannot be decoded yields null instead of
        // reaching rotate.
        if (rotationAngle == 0 || bitmap == null) {
            return bitmap;

        } else {
            // rotate
            Bitmap rotatedBitmap = rotate(bitmap, rotationAngle);
            // The unturned bitmap is released here, so only rotatedBitmap remains valid for the
            // caller.
            bitmap.recycle();
            return rotatedBitmap;
        }


    }

    /**
     * Caps the width at MAX_SIZE pixels while keeping the aspect ratio; the height is not capped,
     * so a tall, narrow image can stay taller than 1024. The cap is applied after the turn, so it
     * limits the upright width.
     */
    public static Bitmap getResizeBitmap(File selectedImage) throws IOException {
        final int MAX_SIZE = 1024;
        Bitmap bitmap = getRotateBitmap(selectedImage);

        // resize
        int width = bitmap.getWidth();
        if (width > MAX_SIZE) {
            // Multiplies before dividing to keep precision in integer math: a 4000x3000 image
            // gives 3000*1024/4000 = 768, so the result is 1024x768.
            int height = bitmap.getHeight() * MAX_SIZE / width;
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, MAX_SIZE, height, false);
            bitmap.recycle();
            bitmap = resizedBitmap;
        }
        return bitmap;
    }

    /**
     * Turns the whole bitmap by angle degrees; createBitmap with the matrix works out the new
     * bounds, so a 90 or 270 turn swaps width and height, and filter=true smooths the result.
     */
    public static Bitmap rotate(Bitmap source, float angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        // createBitmap can hand back the source itself, so the source is recycled only when a
        // different bitmap came back; recycling it otherwise would destroy the result too.
        if (!source.equals(bitmap) && !source.isRecycled()) {
            source.recycle();
        }
        return bitmap;
    }


    /**
     * Copies src to dst in 1 KB chunks, creating or truncating dst. Errors are printed and
     * swallowed, so the caller cannot tell a failed copy from a successful one.
     */
    static public void copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Copies with a single FileChannel.transferTo call sized from the source at the start. Unlike
     * copy, failures reach the caller as IOException.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            // Both channels are closed in finally, so they are released even when transferTo
            // throws.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    // Convert Bitmap to File
    public static boolean saveToFile(Bitmap source, String filename) {
        // Stays false unless every step up to close succeeds; the file is written as JPEG at
        // quality 100 and replaces any existing file.
        boolean result = false;
        File myFile = new File(filename);
        try {
            final FileOutputStream mFileOutStream = new FileOutputStream(myFile);
            source.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutStream);
            // Flush the stream
            mFileOutStream.flush();
            //always close the stream
            mFileOutStream.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Registers an existing file with the MediaStore as a JPEG by inserting a row whose _data
     * column holds the given path and whose DATE_TAKEN is now; the file itself is not read or
     * copied. Any exception is printed and ignored.
     */
    public static void addToGallery(Activity activity, String filename) {
        try {
            ContentValues values = new ContentValues(); //Create a new ContentValues object to hold data about the image
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());      //Put the current time in that object
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");                   //put the MIME type in that map
            values.put("_data", filename);                                          //set the data value of that object
            ContentResolver ContentResolver = activity.getContentResolver();                        //init the content resolver
            ContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);                //insert a new record into the MediaStore
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the DATA column, the file path, for uri. If the query gives no cursor or no rows,
     * the Uri's own path is used instead. The orientation and size columns are requested but never
     * read.
     */
    public static Bitmap getBitmap(Context context, Uri uri, File file, int desiredWidth) throws IOException {

        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        String imgPath;
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

        imgPath = uri.getPath();
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Only the first row is read.
            imgPath = cursor.getString(columnIndex);
        }
        // Closed whether or not a row was found, before the decode work starts.
        if (cursor != null) {
            cursor.close();
        }

        return getBitmap(context, new File(imgPath), file, desiredWidth);

    }

    /**
     * Decodes imagePath at full size, turns it upright from its EXIF tag and scales it down to at
     * most desiredWidth pixels wide, keeping the aspect ratio. When file is non-null, it also
     * writes the result there as JPEG at quality 80. Returns null for a null context or path, a
     * desiredWidth of 0, or an image that cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, File imagePath, File file, int desiredWidth) throws IOException {

        if (context == null || imagePath == null || desiredWidth == 0) {
            return null;
        }

        // An EXIF block that cannot be read is not fatal: the exception is printed and orientation
        // stays 1 (normal), so the image is used as stored.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 1;//1 default
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        }

        // bounds keeps its defaults, so decodeFile loads the full bitmap rather than only its
        // dimensions.
        BitmapFactory.Options bounds = new BitmapFactory.Options();

        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath(), bounds);
        if (originalBitmap == null) {
            return null;
        }
        Bitmap savedBitmap = originalBitmap;
        Bitmap rotateBitmap;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateBitmap = rotate(savedBitmap, 90);

                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateBitmap = rotate(savedBitmap, 180);

                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateBitmap = rotate(savedBitmap, 270);

                break;
            default:
                //ExifInterface.ORIENTATION_ROTATE_0

                rotateBitmap = savedBitmap;
        }

        // In the default case rotateBitmap is savedBitmap itself, and the equals test keeps the
        // result from being recycled.
        if (!savedBitmap.equals(rotateBitmap) && !savedBitmap.isRecycled()) {
            savedBitmap.recycle();
        }


        if (rotateBitmap.getWidth() > desiredWidth) {
            // Example: a 3000x4000 upright bitmap with desiredWidth 1080 gives 4000*1080/3000 =
            // 1440, so the result is 1080x1440.
            int desiredHeight = rotateBitmap.getHeight() * desiredWidth / rotateBitmap.getWidth();
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(rotateBitmap, desiredWidth, desiredHeight, false);
            if (!rotateBitmap.equals(resizedBitmap) && !rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
            }
            rotateBitmap = resizedBitmap;
        }


        // Writing is a side output; the same bitmap is returned whether or not file is given.
        if (file != null) {
            FileOutputStream fos = new FileOutputStream(file);
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        }
        return rotateBitmap;
    }

    /**
     * Handles only Uris that have an authority. Anything else, a missing stream or a failed decode
     * gives null. On success the image is re-encoded into the fixed cache file, and that file's
     * path comes back as a Uri, so each call replaces the previous result.
     */
    public static Uri getImageUriWithAuthority(Context context, Uri uri) {
        InputStream input = null;
        if (uri.getAuthority() != null) {
            try {
                input = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(input);
                if (bmp == null) {
                    return null;
                }
                return writeToTempImageAndGetPathUri(context, bmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally covers the early returns inside the try as well.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Writes inImage as JPEG at quality 100 to title.jpg inside the helo cache subdirectory,
     * overwriting it on each call. It returns Uri.parse of the plain file path, which has no
     * scheme. Write failures are printed and the Uri is still returned.
     */
    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        File cachePath = new File(inContext.getCacheDir(), "helo");
        cachePath.mkdirs(); // don't forget to make the directory
        File file = new File(cachePath, "title.jpg");

        // deleteOnExit only schedules deletion for a normal shutdown of the virtual machine; until
        // then the file stays in the cache directory.
        file.deleteOnExit();
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(file.getPath());
    }

}
