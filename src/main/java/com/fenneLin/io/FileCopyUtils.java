/*
 * Copies an input stream into a file in 8 KB chunks and reports a boolean instead of throwing, so
 * callers only test the result.
 */
package com.fenneLin.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copies. */
public class FileCopyUtils {
    /** Writes all of in to dest, creating its folder; the caller closes in. Returns success. */
    public static boolean copy(InputStream in, File dest) {
        File dir = dest.getParentFile();
        if (dir != null)
            dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            // Reads until read returns -1 and writes only the n bytes each read filled, so a short
            // last chunk adds no stale bytes from buf.
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A return in finally replaces the try's true, so a failed close, which may
                    // lose buffered bytes, still reports failure.
                    return false;
                }
            }
        }
    }
}
