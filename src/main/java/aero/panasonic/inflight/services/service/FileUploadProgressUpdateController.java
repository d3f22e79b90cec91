package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequest;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Controller class which will update the file uploading
 * results to registered application who involved in current
 * file uploading batch request.
 * </p>
 */
public class FileUploadProgressUpdateController implements Runnable {

    private FileUploadRequest request;

    private String data;

    private boolean failed;

    public FileUploadProgressUpdateController(FileUploadRequest request, String data) {
        this.request = request;
        this.data = data;

    }

    public FileUploadProgressUpdateController(FileUploadRequest request, String data, boolean failed) {
        this.request = request;
        this.data = data;
        this.failed = failed;
    }

    @Override
    public void run() {

        Message msg = new Message();
        msg.arg1 = request.getRemoteRefId();
        msg.obj = request.getRequestId();
        Bundle bundle = new Bundle();
        bundle.putString("data_response", data);
        bundle.putString("request_id", request.getRequestId());
        // The data service tags each progress update by its request type.
        bundle.putString("request_type", RequestType.REQUEST_COMPONENT_UPLOAD.name());
        // 94 is the data service's upload progress event, 93 its upload error, read with its "error" id.
        if (!failed) {
            msg.what = 94;
        } else {
            msg.what = 93;
            try {
                bundle.putInt("error", new JSONObject(data).getInt("error"));
            } catch (JSONException e) {
                // no error id in the failure
            }
        }
        msg.setData(bundle);
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
