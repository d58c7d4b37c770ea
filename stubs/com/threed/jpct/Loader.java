// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads model and text files.
 */
public class Loader {

    /** The whole stream as UTF-8 text; the stream is closed afterwards. */
    public static String loadTextFile(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
