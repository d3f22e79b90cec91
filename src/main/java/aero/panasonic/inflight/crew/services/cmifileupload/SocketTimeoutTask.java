/*
 * Runs when a socket connect attempt outlasts its timeout, telling FileUploadManager to begin the
 * next upload with -1.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import java.util.TimerTask;

final class SocketTimeoutTask extends TimerTask {

    public SocketTimeoutTask() {
        super();
    }

    @Override
    public final void run() {
        FileUploadManager.getInstance().beginNextUpload(-1);
    }
}
