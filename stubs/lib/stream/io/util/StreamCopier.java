// Stand-in for the stream copier the app calls (not a served library): copies a stream to a stream.
package lib.stream.io.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {
    private StreamCopier() {
    }

    /** Copies everything from in to out until in ends; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
