/*
 * Reads a whole stream in chunks of up to 1024 bytes and decodes it into a String as one.
 */
package ch.sunrise.idchecker.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataConversionHelper {

    /**
     * convert inputStream to String
     */
    public static String convertInputStreamToString(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // read returns -1 at end of stream, which ends the loop. The bytes are decoded as UTF-8
        // only at the end, so a character split between two chunks stays whole; the stream is not
        // closed here.
        while ((length = is.read(buffer)) > 0) {
            bytes.write(buffer, 0, length);
        }

        return bytes.toString("UTF-8");
    }

}
