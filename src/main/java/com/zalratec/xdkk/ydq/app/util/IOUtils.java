package com.zalratec.xdkk.ydq.app.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes the stream if there is one; a failure to close is ignored, as in a finally block.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
