/*
 * Buffers log text in memory and writes it to a rolling set of files named "log-" plus a
 * millisecond time in a directory on external storage, each capped at maxFileSizeKb kilobytes.
 * saveLog appends small text to the buffer; text that does not fit triggers flush and is then
 * written straight to disk, split across files as they fill. getCurrentLogFile returns the newest
 * file or creates a new one once it is full, and getLatestLogFile deletes the oldest files beyond
 * keepFileCount. The buffer and bufferedCount are shared by saveLog and flush.
 */
package aero.panasonic.inflight.services.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WriteFileHelper {
    private static final String TAG = "WriteFileHelper";
    private static final String defaultLogDirectory = Environment.getExternalStorageDirectory() + "/Download/ExampleCo";

    public File panasonicDirectory;
    private String logDirectoryPath = defaultLogDirectory;
    private int maxFileSizeKb = 500;

    private int keepFileCount = 5;

    /**
     * Sized from the cap in field order (500 * 1024 = 512000 bytes), so anything buffered always
     * fits into one empty file.
     */
    private byte[] buffer = new byte[maxFileSizeKb * 1024];
    private int bufferedCount = 0;

    //  CONSTRUCTOR
    public WriteFileHelper() {
        // The directory is created once here; the mkdirs result is not checked.
        panasonicDirectory = new File(logDirectoryPath);
        if (!panasonicDirectory.exists()) {
            panasonicDirectory.mkdirs();
        }
    }

    private boolean logFileExists(long name) {
        File file = new File(logDirectoryPath, "log-" + name);
        return file.exists();
    }

    public void flush() {
        if (bufferedCount > 0) {
            try {
                File file = getCurrentLogFile();
                // Example: the file holds 500000 bytes, leaving 12000; with 20000 buffered, 12000
                // go to this file and getCurrentLogFile rolls over for the last 8000. Because the
                // buffer is no larger than the cap, the second write always fits in the new file.
                int remain = maxFileSizeKb * 1024 - (int) file.length();
                if (bufferedCount > remain) {
                    int writeCount = appendToFile(file, buffer, 0, remain);
                    appendToFile(getCurrentLogFile(), buffer, writeCount, bufferedCount - writeCount);
                } else {
                    appendToFile(file, buffer, 0, bufferedCount);
                }
                // Reached only if no IOException was thrown; when getCurrentLogFile fails, the
                // buffer is kept for the next flush.
                bufferedCount = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends numBytes from startIdx, opening and closing the file on each call. Returns 0 for
     * null content, a negative count, a missing file or a failed write; files are only created by
     * getCurrentLogFile.
     */
    private static int appendToFile(final File filename, byte[] content, int startIdx, int numBytes) {
        if (content == null || numBytes < 0) {
            return 0;
        }
        final File file = filename;

        try {
            boolean fileExists = file.exists();
            if (!fileExists) {
                return 0;
            }

            final OutputStream output = new FileOutputStream(file, true);
            try {
                output.write(content, startIdx, numBytes);
                byte start = content[startIdx];
                byte end = content[startIdx + numBytes - 1];
            } finally {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        return numBytes;
    }

    private File getCurrentLogFile() throws IOException {
        File latestLog = getLatestLogFile();
        String name = null;
        if (latestLog != null) {
            name = latestLog.getName();
        }

        // Rolls over when there is no log yet or the newest one is at or above the cap.
        if (latestLog == null || latestLog.length() >= maxFileSizeKb * 1024) {
            long newFileName = System.currentTimeMillis();
            // If a file with this time already exists, for example two rollovers within one
            // millisecond, the number is raised until it is free.
            while (logFileExists(newFileName)) {
                newFileName++;
            }

            final File file = new File(logDirectoryPath, "log-" + newFileName);
            file.createNewFile();
            //  Prunes old log files
            getLatestLogFile();
            // Pruning runs after the new file is created, so it counts toward keepFileCount.
            latestLog = file;
        }
        return latestLog;
    }

    /**
     * Parses each name's suffix as a number, sorts the numbers in ascending order, deletes all but
     * the newest keepFileCount and returns the largest. A suffix that is not a number counts as 0,
     * so it sorts first.
     */
    private File getLatestLogFile() {
        List<File> logs = getLogFiles();
        logs.size();
        if (logs.size() <= 0) {
            return null;
        }

        int size = logs.size();
        long[] logNames = new long[size];
        for (int i = 0; i < size; i++) {
            try {
                logNames[i] = Long.parseLong(logs.get(i).getName().substring("log-".length()));
                long dt = logNames[i];
            } catch (NumberFormatException e) {
                e.printStackTrace();
                logNames[i] = 0; // force list last one is latest log
            }
        }

        Arrays.sort(logNames);
        // Example: 7 files with keepFileCount 5 gives i = 0 and 1, deleting the two oldest; the
        // result is built from logNames[6].
        for (int i = 0; i < size - keepFileCount; i++) {
            File file = new File(logDirectoryPath, "log-" + logNames[i]);
            if (file.exists()) {
                file.delete();
            }
        }
        return new File(logDirectoryPath, "log-" + logNames[size - 1]);
    }

    public List<File> getLogFiles() {
        List<File> logs = new ArrayList<File>();
        if (panasonicDirectory.exists()) {
            for (File file : panasonicDirectory.listFiles()) {
                // Only regular files whose names start with "log-" count; subdirectories and other
                // files are ignored.
                if (file.isFile() && file.getName().startsWith("log-")) {
                    logs.add(file);
                }
            }
        }

        return logs;
    }

    public void saveLog(String log) {
        "saveLog(): log = ".concat(String.valueOf(log));

        byte[] logBytes = log.getBytes();
        // The test is strict: with 511990 bytes buffered, a 10-byte log does not fit (10 < 10 is
        // false), so the buffer is flushed and the log written directly.
        if (logBytes.length < buffer.length - bufferedCount) {
            System.arraycopy(logBytes, 0, buffer, bufferedCount, logBytes.length);
            bufferedCount += logBytes.length;
            return;
        }

        flush();

        try {
            byte[] content = log.getBytes();
            int length = content.length;
            String t = "saveLog(): log length = " + length;
            File file = null;
            // Each pass takes the current file, rolling over when it is full, and writes as much
            // as fits. Example: a 700000-byte log starting on an empty file writes 512000 bytes,
            // then 188000 into a new file.
            for (int idx = 0; idx < length; ) {
                "saveLog(): index = ".concat(String.valueOf(idx));
                file = getCurrentLogFile();
                String name = file.getName();
                int remain = maxFileSizeKb * 1024 - (int) file.length();
                int writeSize = Math.min(remain, length - idx);
                int writeCount = appendToFile(file, content, idx, writeSize);
                idx += writeCount;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
