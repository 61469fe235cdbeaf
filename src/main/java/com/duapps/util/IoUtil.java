package com.duapps.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
