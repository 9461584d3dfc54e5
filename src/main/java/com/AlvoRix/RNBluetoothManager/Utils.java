/*
 * Loads a whole file into a byte array, either over HTTP(S) or from local storage, for
 * writeDataFromFile to send.
 */
package com.AlvoRix.RNBluetoothManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    /**
     * Reads the response body in 1024-byte chunks until end of stream, so a 2500-byte body takes
     * reads of 1024, 1024 and 452 bytes; the connection is closed in finally even when reading
     * throws.
     */
    public static byte[] remoteFileAsBuffer(String url) throws IOException {
        URL u = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
        try {
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];

            while ((nRead = in.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            return buffer.toByteArray();
        } finally {
            urlConnection.disconnect();
        }
    }

    public static byte[] localFileAsBuffer(String filePath) throws IOException {
        File file = new File(filePath);
        // The array is sized from the file length; for a missing file, length() gives 0 and
        // FileInputStream then throws FileNotFoundException.
        byte[] bytesArray = new byte[(int) file.length()];

        InputStream inputStream = new FileInputStream(file);
        inputStream.read(bytesArray);
        inputStream.close();

        return bytesArray;
    }
}
