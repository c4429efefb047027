/*
 * Configures a TakePhoto instance just before it takes a camera shot or picks a gallery image.
 * Each pick first enables compression, then runs either a plain pick or a pick with a 1:1 crop.
 * The camera path and the cropped gallery path both write to a new file under temp on external
 * storage.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * 拍照/相册选图的统一设置：压缩，按需裁成正方形。
 */
public class TakePhotoHelper {
    /**
     * 调用方都传 null：选图设置与界面无关。
     */
    public TakePhotoHelper(View rootView) {
    }

    public void PickPhotoFromCapture(TakePhoto takePhoto, boolean crop) {
        // A file name taken from the current time gives each shot its own file.
        Uri imageUri = getImageUri();
        configCompress(takePhoto);
        if (crop) {
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        } else {
            takePhoto.onPickFromCapture(imageUri);
        }
    }

    public void PickPhotoFromGallery(TakePhoto takePhoto, boolean crop) {
        configCompress(takePhoto);
        if (crop) {
            takePhoto.onPickFromGalleryWithCrop(getImageUri(), getCropOptions());
        } else {
            // No output URI is made on this path, so no temp file or folder is created.
            takePhoto.onPickFromGallery();
        }
    }

    private Uri getImageUri() {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // mkdirs creates the temp folder on first use so there is a folder to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    private void configCompress(TakePhoto takePhoto) {
        // Caps output at 200 * 1024 bytes and a max pixel value of 800, and keeps the raw file.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(800).enableReserveRaw(true).create();
        takePhoto.onEnableCompress(config, false);
    }

    private CropOptions getCropOptions() {
        // Equal aspect values make the crop square.
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
    }
}
