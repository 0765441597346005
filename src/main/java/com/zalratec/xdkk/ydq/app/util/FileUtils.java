package com.zalratec.xdkk.ydq.app.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with everything in it. A missing path is left alone.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        file.delete();
    }
}
