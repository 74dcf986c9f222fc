package com.dradebex.zhaisong.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The file the camera writes its photo to. The same path on every call, because the screens
     * rebuild it in onActivityResult to find the photo. Its folder is created if missing.
     */
    public static String createCameraFile() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "zhaisong" + File.separator + "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "camera.jpg").getAbsolutePath();
    }
}
