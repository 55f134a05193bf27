/*
 * Reads a whole stream into a String in chunks of up to 1024 bytes.
 */
package ch.sunrise.idchecker.helper;

import java.io.IOException;
import java.io.InputStream;

public class DataConversionHelper {

    /**
     * convert inputStream to String
     */
    public static String convertInputStreamToString(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        StringBuffer stringBuffer = new StringBuffer();

        // read returns -1 at end of stream, which ends the loop. Each chunk is decoded with the
        // platform default charset, and the stream is not closed here.
        while ((length = is.read(buffer)) > 0) {
            stringBuffer.append(new String(buffer, 0, length));
        }

        return stringBuffer.toString();
    }

}
