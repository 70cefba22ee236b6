/*
 * Hashes a file's content with MD5. The file is read in 8 KB blocks, so it is never loaded whole
 * into memory.
 */
package com.jl.module_camera.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Data {
    /**
     * Lower-case hex MD5 of the file's content, or "" when it can't be read.
     */
    public static String MD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read returns -1 at the end of the file.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, for example -1 as "ff". The result is therefore always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The stack trace is logged even in a release build, because showStackTrace doesn't
            // check the debug flag.
            CMLog.showStackTrace(e);
            return "";
        }
    }
}
