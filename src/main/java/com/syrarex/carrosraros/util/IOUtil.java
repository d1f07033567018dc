/*
 * Base64-encodes image data into a caller's stream, either by JPEG-compressing a Bitmap or by
 * copying a file's raw bytes, and reads whole files into byte arrays. Encoding failures go to
 * Crashlytics instead of the caller, while readFile lets IOException propagate.
 */
package com.syrarex.carrosraros.util;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;

public class IOUtil {
    /**
     * Compresses at JPEG quality 100 through a Base64 wrapper; the bitmap is recycled afterward,
     * so the caller must not draw or reuse it.
     */
    public static void encode( Bitmap image, OutputStream result ) {
        OutputStream  os     = new Base64OutputStream( result, Base64.DEFAULT );
        image.compress( Bitmap.CompressFormat.JPEG, 100, os );
        image.recycle();

        try {
            // Closing the wrapper writes the final Base64 padding and also closes result, so
            // nothing more can be written to it.
            os.close();
        } catch ( IOException e ) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Copies the file's raw bytes Base64-encoded into result; an IOException is only recorded and
     * not rethrown, so result may hold partial output. Both streams are closed either way.
     */
    public static void encode( File image, OutputStream result ) {
        try ( InputStream is = new FileInputStream( image );
              OutputStream  os     = new Base64OutputStream( result, Base64.DEFAULT ) ) {
            IOUtils.copy( is, os );
        } catch ( IOException e ) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static byte[] readFile( File file ) throws IOException {
        RandomAccessFile raf = new RandomAccessFile( file, "r" );
        try {
            long longlength = raf.length();
            // The int cast wraps for files of 2^31 bytes or more, e.g. 3,000,000,000 becomes a
            // negative number, so the mismatch check rejects them before allocating.
            int length = ( int ) longlength;
            if ( length != longlength )
                throw new IOException( "File size >= 2 GB" );
            byte[] data = new byte[ length ];
            raf.readFully( data );
            return data;
        } finally {
            raf.close();
        }
    }

    public static byte[] readFile( String filePath ) throws IOException {
        return readFile( new File( filePath ) );
    }
}
