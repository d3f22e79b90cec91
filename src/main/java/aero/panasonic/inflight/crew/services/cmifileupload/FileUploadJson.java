package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class converts the file upload data object to JSON object with key and value
 */
public class FileUploadJson {

    private static final String TAG = FileUploadJson.class.getSimpleName();

    private static FileUploadJson instance = null;

    /**
     * Shared by all callers and replaced on every call to getFileUploadJson.
     */
    private static FileUpload currentUpload = null;

    private FileUploadJson() {
    }

    /**
     * Lazily created and synchronized, so only one instance is built even with concurrent callers.
     */
    public static synchronized FileUploadJson getInstance() {
        if (instance == null) {
            instance = new FileUploadJson();
        }
        return instance;
    }

    /**
     * Returns a JSON object holding the details of the given file upload
     *
     * @return JSONObject of the file upload
     */
    public synchronized JSONObject getFileUploadJson(FileUpload fileUpload) {

        // The given upload must not be null: the log line below dereferences it straight away.
        currentUpload = fileUpload;

        Log.v(TAG, "getJsonArrayOfFileUploads().." + currentUpload.getFileName());
        JSONObject jsonObject = new JSONObject();
        // A JSONException ends this block at the failing key, so the returned object holds only
        // the keys put before it.
        try {
            jsonObject.put(JsonConstants.FILE_NAME, currentUpload.getFileName());
            Log.v(TAG, jsonObject.getString(JsonConstants.FILE_NAME));

            // Checksum and size go out as JSON numbers, not strings.
            jsonObject.put(JsonConstants.CHECK_SUM, currentUpload.getChecksum());
            Log.v(TAG, String.valueOf(jsonObject.getLong(JsonConstants.CHECK_SUM)));

            jsonObject.put(JsonConstants.SIZE, currentUpload.getFileSize());
            Log.v(TAG, String.valueOf(jsonObject.getLong(JsonConstants.SIZE)));

            // org.json drops a key whose value is null, so the part number is read back with
            // optString and a missing one does not end the block.
            jsonObject.put(JsonConstants.PART_NUMBER, currentUpload.getPartNumber());
            Log.v(TAG, jsonObject.optString(JsonConstants.PART_NUMBER));

            jsonObject.put(JsonConstants.VERSION, currentUpload.getVersion());
            Log.v(TAG, jsonObject.getString(JsonConstants.VERSION));

            jsonObject.put(JsonConstants.OPERATION_TYPE, currentUpload.getOperationType());
            Log.v(TAG, jsonObject.getString(JsonConstants.OPERATION_TYPE));
        } catch (JSONException je) {
            je.printStackTrace();
            Log.e(TAG, "Error getJsonArrayOfFileUploads().." + je.getMessage());
        }
        Log.v(TAG, "getJsonArrayOfFileUploads().." + jsonObject.toString());
        return jsonObject;
    }

    /**
     * This class contains the constants of all the keys used
     * in fileupload JSON
     */
    private class JsonConstants {

        // Key of the checksum value
        public static final String CHECK_SUM = "check_sum";

        // Key of the filename value
        public static final String FILE_NAME = "file_name";

        // Key of the part number value
        public static final String PART_NUMBER = "part_number";

        // Key of the size value
        public static final String SIZE = "size";

        // Key of the version value
        public static final String VERSION = "version";

        // Key of the upload type value
        public static final String OPERATION_TYPE = "op_type";

    }
}
