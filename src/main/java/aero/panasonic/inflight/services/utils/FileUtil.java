package aero.panasonic.inflight.services.utils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipInputStream;

/**
 * <p>
 *  FileUtil Class used to read data, unzip bytes and compute CRC32 Checksum</p>
 *
 */

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * <p> Converts a <code>InputStream</code> in to a String </p>
     *
     * @param is A <code>InputStream</code> to be converted.
     * @return A <code>String</code> instead of <code>InputStream</code>.
     */
    @NonNull
    public static String inputStreamToString(InputStream is) {
        return inputStreamToString(is, true);
    }

    /**
     * <p> Converts a <code>InputStream</code> in to a String </p>
     *
     * @param is                A <code>InputStream</code> to be converted.
     * @param insertNewLinePerLine \n is added after each line if true is passed
     * @return A <code>String</code> instead of <code>InputStream</code>.
     */
    @NonNull
    public static String inputStreamToString(InputStream is, boolean insertNewLinePerLine) {
        // The Scanner uses the platform default charset. Line endings are normalised: "a\r\nb"
        // gives "a\nb\n" with true and "ab" with false. Closing the Scanner also closes the given
        // stream.
        Scanner s = new Scanner(new BufferedInputStream(is));
        StringBuilder sb = new StringBuilder();
        while (s.hasNextLine()) {
            sb.append(s.nextLine());
            if (insertNewLinePerLine) {
                sb.append("\n");
            }
        }
        s.close();
        return sb.toString();
    }

    /**
     * <p>
     *  Computes file CRC32 CheckSum.</p>
     *
     * @param filePath
     *            as the file path
     * @return an array holding the file size and the CRC32 checksum
     * @throws Exception
     *             Exception
     */
    public static long[] computeCRC32Checksum(String filePath) throws Exception {

        // Result index 0 is the file size and index 1 is the CRC32 value. A missing or null path
        // surfaces as FileNotFoundException from isValidFile.
        long[] result = {0, 0};
        try {
            File homeScreenFile = isValidFile(filePath);
            if (null != homeScreenFile) {

                CheckedInputStream cis = null;
                long filesize = 0;
                long checksum = 0;
                try {

                    cis = new CheckedInputStream(new BufferedInputStream(new FileInputStream(homeScreenFile)), new CRC32());
                    // The size comes from File.length(), not from a count of the bytes read.
                    filesize = homeScreenFile.length();

                    byte[] buf = new byte[128];
                    // The bytes are read to end of stream only so the CheckedInputStream updates
                    // the CRC over the whole file. The data itself is discarded.
                    while (cis.read(buf) >= 0) {
                        // Do nothing
                    }
                    checksum = cis.getChecksum().getValue();
                } finally {
                    if (cis != null) {
                        cis.close();
                    }
                }
                result[0] = filesize;
                result[1] = checksum;
                Log.v(TAG, "CheckSum: " + checksum + ", FileSize: " + filesize + " of :" + filePath);
                return result;
            }
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }
        result[0] = 0;
        result[1] = 0;

        return result;
    }

    /**
     * Reads until end of stream and does not close it. An IOException returns null and discards
     * anything already read.
     */
    public static byte[] inputStreamToByteArray(final InputStream stream) {

        try {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            byte[] byteArray = output.toByteArray();

            return byteArray;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * <p>
     *  Verify if the file exists</p>
     *
     * @param filePath
     *            - the file path
     * @return the file
     * @throws FileNotFoundException
     *             - thrown in case the file does not exist
     */
    public static File isValidFile(String filePath) throws FileNotFoundException {
        // Any exception, including one from a null path, is turned into FileNotFoundException. An
        // existing directory also passes.
        File homeScreenFile = null;

        try {
            homeScreenFile = new File(filePath);
            if (!homeScreenFile.exists()) {
                throw new FileNotFoundException();
            }
        } catch (Exception e) {
            throw new FileNotFoundException();
        }
        return homeScreenFile;
    }

    /**
     * <p>
     *  print bytes as hexa</p>
     *
     * @param b
     *            - b
     * @return the string(for debug)
     */
    public static String printBytes(byte[] b) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (byte b1 : b) {
            // Output looks like "{(byte) 0x0A,(byte) 0xFF,}", with a comma after every byte.
            sb.append(String.format("(byte) 0x%02X,", b1));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * <p>
     *  Unzips the input parameter byte[]</p>
     *
     * @param bytes
     *            - compressed bytes
     * @return Unziped bytes array
     */
    public static byte[] unzip(byte[] bytes) {

        try {
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));

            // Only the first zip entry is read. Input with no entry, or an IOException while
            // reading the header, gives null.
            if (zis.getNextEntry() != null) {
                return inputStreamToByteArray(zis);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * <p>
     *  Unzips the input parameter byte[] and return a String</p>
     *
     * @param bytes
     *            - compressed bytes
     * @return Unzipped String
     */
    public static String unzipBytesToString(byte[] bytes) {

        try {
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));

            if (zis.getNextEntry() != null) {
                // The text gets a "\n" after every line, and the zip stream is closed by
                // inputStreamToString.
                return inputStreamToString(zis);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
