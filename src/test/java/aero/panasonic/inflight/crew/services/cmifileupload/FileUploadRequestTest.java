/*
 * Drives the data service's component file upload through its binder and checks what reaches the
 * component callback. Setup binds the service, registers a callback under reference id 5 that
 * turns each notice into a line in a blocking queue, and parcels one 25000-byte temporary file as
 * an upload. Each test then either starts an upload, which ends in a LinkageError from the upload
 * socket, or calls FileUploadRequest directly. Each test then polls the queue for the expected
 * line. The request queue and the upload manager are singletons, so their state carries from one
 * test to the next.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileUploadRequestTest {

    private ServiceController<IfeDataService> controller;
    private IDataApi dataApi;
    /**
     * Each callback writes one line here, and the tests take lines out in order with a five-second
     * poll.
     */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    private ComponentFilterParcelable filter;
    private FileUpload upload;

    @Before
    public void bindDataServiceAndRegister() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IfeDataService.class);
        controller = Robolectric.buildService(IfeDataService.class, intent).create();
        dataApi = IDataApi.Stub.asInterface(controller.get().onBind(intent));
        // The 5 passed with the callback is the reference id; requests created with the same id
        // report to this callback.
        dataApi.registerComponentController(new IComponentCallback.Stub() {
            @Override
            public void onComponentUploadRequestSuccess(String requestId, Bundle data) {
                told.add("success " + requestId);
            }

            @Override
            public void onComponentUploadRequestProgressChanged(String requestId, Bundle progress) {
                // The progress line carries the bundle's "data_response" text, which the
                // failure-and-progress test parses as JSON.
                told.add("progress " + requestId + " " + progress.getString("data_response"));
            }

            @Override
            public void onComponentUploadRequestError(String requestId, int errorCode, Bundle error) {
                told.add("error " + requestId + " " + errorCode);
            }
        }, 5);
        // The file's length, 25000, is the same as the size written into the parcel below and the
        // request sizes used in the tests, so progress works out as a share of one whole file.
        File file = File.createTempFile("component", ".log");
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(25000);
        }
        // The upload of one file, as a crew app parcels it.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        // The values are written in the order ComponentFilterParcelable's CREATOR reads them back.
        // Reordering them would give the upload a wrong name or path.
        for (String value : new String[] {"component.log", file.getPath(), "PN-7", "2", "upload"}) {
            parcel.writeString(value);
        }
        parcel.writeLong(0);
        parcel.writeLong(25000);
        parcel.writeInt(3);
        parcel.writeInt(0);
        // The parcel is rewound so that createFromParcel reads from the first value written.
        parcel.setDataPosition(0);
        filter = ComponentFilterParcelable.CREATOR.createFromParcel(parcel);
        upload = filter.getFileUploads().get(0);
    }

    @After
    public void unbind() {
        // The service is destroyed after each test, so each test binds a fresh instance.
        controller.destroy();
    }

    /**
     * The crew app starts a component upload: the data service queues the file and begins the
     * upload, whose socket thread stops reading HostNameManager's hidden host name.
     */
    @Test
    public void componentUploadStopsAtTheHiddenHostName() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(RequestType.REQUEST_COMPONENT_UPLOAD.ordinal());
        parcel.writeParcelable(filter, 0);
        parcel.writeString("upload-1");
        parcel.writeLong(25000);
        parcel.setDataPosition(0);
        try {
            // The start is expected to throw before it returns, so reaching the next line fails
            // the test.
            dataApi.startComponentUploadRequest(ComponentRequestParcelable.CREATOR.createFromParcel(parcel), 5);
            fail("the upload socket needs the hidden host name");
        } catch (LinkageError e) {
            // The host name may show up only in the cause's stack, so the cause's frames are
            // searched when the error has a cause.
            Throwable origin = e.getCause() == null ? e : e.getCause();
            String where = e.getMessage() + Arrays.toString(origin.getStackTrace());
            assertTrue(where, where.contains("HostNameManager"));
            // The error's top frame must be CmiSocketThread, which shows that the upload got as
            // far as opening its socket.
            assertEquals(CmiSocketThread.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // The request was already queued and made current before the socket failed, with the id
        // and the single file from the parcel.
        FileUploadRequest current = FileUploadRequestQueue.getInstance().getCurrentFileUploadRequest();
        assertEquals("upload-1", current.getRequestId());
        assertEquals(1, current.getNoOfFiles());
    }

    /**
     * Failure and progress of a request reach the component callback registered for its reference
     * id. The failure goes first: the data service tags each progress update, and the tag's app-log
     * request stops its response thread at the hidden host name.
     */
    @Test
    public void failureAndProgressReachTheComponentCallback() throws Exception {
        FileUploadRequest request = new FileUploadRequest("upload-2", 25000, new ConcurrentLinkedQueue<>(Arrays.asList(upload)), 5);
        request.setCurrentFileUpload(upload);
        // Failure code 406 is reported to the callback as the checksum-mismatch error's id. This
        // must come before the progress update, as the test's doc explains.
        request.updateFileUploadFailure(406);
        assertEquals("error upload-2 " + DataError.DATA_ERROR_LMS_UPLOAD_CHECKSUM_DID_NOT_MATCH.getErrorId(), told.poll(5, TimeUnit.SECONDS));

        request.updateFileUploadProgress(upload, 10240);
        String progress = told.poll(5, TimeUnit.SECONDS);
        assertTrue(progress, progress.startsWith("progress upload-2 "));
        JSONObject json = new JSONObject(progress.substring("progress upload-2 ".length()));
        // With 10240 of 25000 bytes sent, progress is 10240 / 25000 × 100 = 40.96. The file's
        // share and the request's share are equal because the request holds only this file.
        assertEquals(40.96, json.getDouble("file_upload_progress"), 0.01);
        assertEquals(40.96, json.getDouble("req_upload_progress"), 0.01);
    }

    /**
     * The file of an upload is gone when the server's ack asks for its first packet: the failure
     * reaches the component callback, and the ack moves on to the next upload (none here) without
     * a packet header for the file.
     */
    @Test
    public void missingFileIsReportedAsAFailure() throws Exception {
        // The queue is emptied so that no request left over from an earlier test comes before
        // upload-3.
        FileUploadRequestQueue.getInstance().clearAll();
        assertTrue(new File(upload.getFilePath()).delete());
        FileUploadRequest request = new FileUploadRequest("upload-3", 25000, new ConcurrentLinkedQueue<>(Arrays.asList(upload)), 5);
        try {
            // Adding to the queue starts the upload, which stops with the same LinkageError. The
            // request stays queued for the ack below.
            FileUploadRequestQueue.getInstance().addToQueue(request);
            fail("the upload socket needs the hidden host name");
        } catch (LinkageError expected) {
        }
        // This stands in for the server's ack asking for the first packet. The deleted file then
        // turns into an unrecognized-file failure.
        FileUploadManager.getInstance().ackReceived(FileUploadMessageType.UPLOAD_RESPONSE_MESSAGE, 200, 0);
        assertEquals("error upload-3 " + DataError.DATA_ERROR_LMS_UPLOAD_UNRECOGNIZED_FILE.getErrorId(), told.poll(5, TimeUnit.SECONDS));
    }
}
