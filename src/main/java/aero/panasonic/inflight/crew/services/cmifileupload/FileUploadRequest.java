package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.FileUploadProgressUpdateController;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the files of one request and turns byte counts into two percentages: one for the current
 * file and one for the whole request.
 */
public class FileUploadRequest {

    private static final String TAG = FileUploadRequest.class.getSimpleName();

    /**
     * Request id
     */
    private String requestId;

    /**
     * Total no of files to be uploaded
     */
    private int noOfFiles;

    /**
     * Remote file reference ID
     */
    private int remoteRefId;

    /**
     * Queue of files to upload
     */
    private ConcurrentLinkedQueue<FileUpload> fileUploads;

    /**
     * File upload currently in progress
     */
    private FileUpload currentFileUpload;

    /**
     * Values used to calculate progress
     */
    private long currentFileBytesRead = 0;
    /**
     * Bytes of the files already finished in this request. Current-file bytes are added on top to
     * get request progress.
     */
    private long requestProgressBase =0;
    private long totalRequestSize = 0;
    private float progressMultiplier = 1.0f;
    private float fileSizeBase=0.0f;

    // //////////////////////////////////////////////////////////////////////////////////////
    /**
     * File Upload Request
     *
     * @param requestId
     * @param totalRequestSize - Request size
     * @param fileUploads - File uploads list
     * @param remoteRefId - Remote file reference ID
     */
    public FileUploadRequest(String requestId, long totalRequestSize, ConcurrentLinkedQueue<FileUpload> fileUploads, int remoteRefId) {
        this.requestId = requestId;
        this.fileUploads = fileUploads;
        // The count is fixed here. The queue itself is drained by FileUploadRequestQueue polling
        // it, so getFileUploads().size() shrinks while this stays at the original count.
        this.noOfFiles = fileUploads.size();
        this.remoteRefId = remoteRefId;
        this.totalRequestSize = totalRequestSize;
    }

    /**
     * getter for Queue of files to upload.
     *
     * @return
     */
    public ConcurrentLinkedQueue<FileUpload> getFileUploads() {
        return fileUploads;
    }

    /**
     * Getter for number of files to upload
     *
     * @return
     */
    public int getNoOfFiles() {
        return noOfFiles;
    }

    /**
     * Getter for remote file reference ID
     *
     * @return
     */
    public int getRemoteRefId() {
        return remoteRefId;
    }

    /**
     * Getter for Request Id.
     *
     * @return request id.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the file upload currently being uploaded
     *
     * @param current
     */
    public void setCurrentFileUpload(FileUpload current) {
        currentFileUpload = current;
    }

    /**
     * Sets the request id of the current request.
     *
     * @param requestId
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     *  Sets the request bytes base to adjust with the final progress percentage
     */
    public void setRequestProgressBase(){
        // Call once per finished file, before updateRequestSize zeroes currentFileBytesRead.
        // Calling it twice for one file counts its bytes twice. Example: total 1000, first file
        // 300 bytes done gives base 300; 350 bytes into the second gives (350 + 300) / 1000 = 65%.
        this.requestProgressBase = this.requestProgressBase + this.currentFileBytesRead;
    }

    /**
     * Method to calculate progress
     *
     * @return
     */
    private float calculateRequestProgress() {
        Log.v(TAG, "Request progress base: " + requestProgressBase + ": Total Request Size: " + totalRequestSize);
        Log.v(TAG, "Request progress per fileUpload: " + currentFileBytesRead);

        // A zero total would divide by zero. A sum above the total, for instance after
        // updateRequestSize shrank it, reports 0 instead of more than 100%.
        if ((totalRequestSize >  0) && (totalRequestSize >= (currentFileBytesRead + requestProgressBase))) {
            return Utils.format(((float) (currentFileBytesRead + requestProgressBase) / (float) totalRequestSize) * 100.0f);
        }

        return 0.0f;
    }

    /**
     * Create progress json
     *
     * @param percentage - progress percentage
     * @param percentageOfFileUpload - file upload progress percentage
     * @return progress json
     */
    private String buildProgressJson(float percentageOfFileUpload, float percentage) {

        JSONObject progressJson = new JSONObject();

        try {
            // currentFileUpload must already be set. A null here throws NullPointerException,
            // which this catch does not handle.
            progressJson.put("file_name", currentFileUpload.getFileName());
            progressJson.put("file_upload_progress", percentageOfFileUpload);
            progressJson.put("req_upload_progress", percentage);
        }
        catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Return progress json
        return progressJson.toString();
    }

    /**
     * Create failure json
     *
     * @param errorCode - error code
     * @return failure json
     */
    private String buildFailureJson(int errorCode) {

        JSONObject progressJson = new JSONObject();
        int errorId;

        try {
            progressJson.put("file_name", currentFileUpload.getFileName());
            progressJson.put("version", currentFileUpload.getVersion());
            progressJson.put("part_number", currentFileUpload.getPartNumber());

            // Maps the server status to an error id. Any status not listed, including 2xx or other
            // 5xx, becomes the generic server error.
            switch (errorCode) {
                case 400:
                    errorId = DataError.DATA_ERROR_LMS_UPLOAD_UNRECOGNIZED_FILE.getErrorId();
                    break;
                case 500:
                    errorId = DataError.DATA_ERROR_LMS_UPLOAD_OPERATION_UNAUTHORIZED.getErrorId();
                    break;
                case 404:
                    errorId = DataError.DATA_ERROR_LMS_UPLOAD_INVALID_SESSION_ID.getErrorId();
                    break;
                case 409:
                    errorId = DataError.DATA_ERROR_LMS_UPLOAD_SESSION_ID_EXIST.getErrorId();
                    break;
                case 406:
                    errorId = DataError.DATA_ERROR_LMS_UPLOAD_CHECKSUM_DID_NOT_MATCH.getErrorId();
                    break;
                default:
                    errorId = DataError.DATA_ERROR_SERVER_ERROR.getErrorId();
            }

            progressJson.put("error", errorId);
        }
        catch (JSONException e) {
            // On a JSON failure the fields already put are still returned.
            Log.e(TAG, e.getMessage());}

        // Return failure json
        return progressJson.toString();
    }


    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Method to update the file upload progress to the CMI Interface, which requires a progress
     * percentage and the file upload.
     *
     * @param fileUpload
     */
    public void updateFileUploadProgress( FileUpload fileUpload, long bytesRead) {

        // Ignore null uploads
        if (fileUpload != null) {
            Log.v(TAG, "Bytes Read : " + bytesRead);
            // Get upload percentage
            this.currentFileUpload = fileUpload;
            this.currentFileBytesRead = bytesRead;
            if(fileSizeBase == 0.0f) {
                fileSizeBase = progressMultiplier / 100 * fileUpload.getFileSize();
            }

            //Calculate progress percentages
            float percentage = 0.0f;
            if(currentFileUpload !=null) {
                // Progress counts only the part after the start offset, so a resumed file starts
                // near 0%. Example: size 1000, offset 400, 300 bytes read gives 300 / 600 = 50%.
                percentage = Utils.format(((float)(bytesRead) / (currentFileUpload.getFileSize() - currentFileUpload.getStartOffset())) * 100.0f);
            }
            percentage = Utils.format(percentage);
            float requestPercentage = calculateRequestProgress();

            // Set the correct progress value
            requestPercentage = Utils.format(requestPercentage);
            // Values of 100 or more are not sent here. The 100% report comes only from
            // updateFileUploadProgressComplete, so completion is reported once.
            if (percentage < 100.0f) {
                Log.v(TAG, "Upload % for : "+ currentFileUpload.getFileName() + " is " + percentage);
                Log.v(TAG,"Request progress %: "+requestPercentage);

                // Update progress to the CMI interface
                FileUploadProgressUpdateController fileUploadProgressUpdateController = new FileUploadProgressUpdateController(this, buildProgressJson(percentage, requestPercentage));
                fileUploadProgressUpdateController.run();
            }

        }
    }
 /**
  * Method to update the file upload progress to the CMI Interface, after it has completed.
  *
  * @param fileUpload
  */
public void updateFileUploadProgressComplete(FileUpload fileUpload){
    if(fileUpload != null) {
        currentFileUpload = fileUpload;
       // Uses the byte counters as left by the last progress update. This method does not change
       // them.
       float requestProgress = calculateRequestProgress();
        requestProgress = Utils.format(requestProgress);
        Log.v(TAG, "Upload % for : "+ currentFileUpload.getFileName() + " is " + 100.0);
        Log.v(TAG,"Request progress %: "+requestProgress);
        new FileUploadProgressUpdateController(this, buildProgressJson(100, requestProgress)).run();
    }
}

    /**
     * Method to update the file upload failure to the CMI Interface, which requires a error code.
     *
     * @param errorCode
     */
    public void updateFileUploadFailure(int errorCode) {

        FileUploadProgressUpdateController fileUploadProgressUpdateController = new FileUploadProgressUpdateController(this, buildFailureJson(errorCode), true);
        fileUploadProgressUpdateController.run();
    }

    /**
     *  Method to calculate req size and adjust progress values accordingly
     * @param fileSize
     */
    public void updateRequestSize(long fileSize){
        Log.v(TAG, "Request bytes read: " + currentFileBytesRead + ": Total request size: " + totalRequestSize);
        // Takes a file's bytes out of the total so request progress can still reach 100%. The
        // bytes read of that file are dropped, not added to the base. Example: total 1000, base
        // 300, deduct 700 gives 300 / 300 = 100%.
        totalRequestSize = totalRequestSize - fileSize;
        currentFileBytesRead = 0;
        Log.v(TAG, "After deduction Request bytes read: " + requestProgressBase + ": Total request size: " + totalRequestSize);
    }


    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }
}
