/*
 * Copies one stream into another in 8 KB chunks and flushes the output. It closes the input and
 * then the output, even when the copy or the first close throws.
 */
package com.tencent.tga.livesdk.uitl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies everything from is to os, then closes both streams.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } finally {
            try {
                is.close();
            } finally {
                os.close();
            }
        }
    }
}
