/*
 * Holds shared constants: key strings, a photo folder name and external-storage paths.
 * CHATPHOTO_PATH adds a second FinancialNet folder under DEFAULT_SAVE_PATH, giving
 * …/FinancialNet/FinancialNet/.
 */
package com.dradebex.zhaisong.app;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    public static final String SAVE_IMAGE_PATH = "photo";
    public static final String DEFAULT_SAVE_PATH = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "FinancialNet" + File.separator;
    public static final String CHATPHOTO_PATH = DEFAULT_SAVE_PATH
            + "FinancialNet" + File.separator;

    public final static String CONF_VOICE = "perf_voice";
}
