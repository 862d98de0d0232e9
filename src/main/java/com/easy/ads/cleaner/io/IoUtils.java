/*
 * Small stream helpers: closeQuietly closes any Closeable while ignoring null and swallowing
 * IOException, and copyFile streams one file into another through an 8 KB buffer, using
 * closeQuietly to release both streams on every exit.
 */
package com.easy.ads.cleaner.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class IoUtils {
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Null files fail with IllegalArgumentException, and open or read errors are printed and
     * rethrown. The finally block closes both streams again even after a normal return, which
     * closeQuietly tolerates.
     */
    public static final void copyFile(File srcFile, File destFile) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (srcFile == null) {
                throw new IllegalArgumentException("srcFile may not be null.");
            }
            if (destFile == null) {
                throw new IllegalArgumentException("destFile may not be null.");
            }
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            byte buf[] = new byte[8192];
            while (true) {
                int c = fis.read(buf);
                // A read count of zero or less ends the copy. The destination is overwritten, not
                // appended to.
                if (c <= 0) {
                    closeQuietly(fis);
                    closeQuietly(fos);
                    return;
                }
                fos.write(buf, 0, c);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }
}
