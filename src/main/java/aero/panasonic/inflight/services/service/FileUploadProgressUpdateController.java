package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequest;

import android.os.Bundle;
import android.os.Message;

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
        msg.setData(bundle);
        if (!failed) {
            msg.what = 93;
        } else {
            msg.what = 94;
        }
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
