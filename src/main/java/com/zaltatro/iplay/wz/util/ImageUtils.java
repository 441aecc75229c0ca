/*
 * Prepares avatar images. readPictureDegree turns a photo's EXIF orientation tag into a clockwise
 * angle, and rotateBitmap applies such an angle, so the first result can be passed straight to the
 * second. startCrop hands an image URI to an external crop activity that writes a 200 by 200
 * square to the avatar file and reports back under REQUEST_CROP.
 */
package com.zaltatro.iplay.wz.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 头像图片：EXIF 方向、旋转和裁剪
 */
public class ImageUtils {

    /** 裁剪结果回到 onActivityResult 的请求码 */
    public static final int REQUEST_CROP = 3;

    /**
     * 照片 EXIF 记录的旋转角度（0、90、180、270），读不到时为 0
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag falls back to ORIENTATION_NORMAL and reaches the default branch;
            // flipped or transposed orientations also give 0, so mirroring is not undone.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be opened or parsed counts as no rotation.
            return 0;
        }
    }

    /**
     * 顺时针旋转 degrees 度后的新图；bitmap 为 null 时返回 null
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // For null or zero degrees the same instance comes back rather than a new bitmap, so
        // callers cannot count on a separate copy.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap shifts the rotated pixels into new bounds, and for 90 or 270 degrees width
        // and height swap, so 400x300 becomes 300x400; the last argument turns on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 打开系统裁剪，裁成正方形写入头像文件 AppDirs.avatarFile，结果以 REQUEST_CROP 返回
     */
    public static void startCrop(Fragment fragment, Uri uri) {
        // This action is handled only if some installed app declares it; when none does,
        // startActivityForResult throws ActivityNotFoundException, which is caught below.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // An aspect ratio of 1:1 asks for a square selection, which the next two extras scale to
        // 200 by 200 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data false the result does not travel in the reply intent; it is written to
        // the output file URI for the avatar path instead.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(AppDirs.avatarFile)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        try {
            // Starting from the fragment routes the REQUEST_CROP result to the fragment's own
            // onActivityResult.
            fragment.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), "没有可用的裁剪应用", Toast.LENGTH_SHORT).show();
        }
    }
}
