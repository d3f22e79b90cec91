package aero.panasonic.inflight.services.ifeservice;

import java.util.TimerTask;

/**
 * The TimerTask which triggers the content type update of its owner.
 */
final class ContentTypeTask extends TimerTask {

    private ContentTypeManager owner;

    /**
     * Creates the content type Task.
     *
     * @param mnt
     *            owner whose content type is set
     */
    public ContentTypeTask(final ContentTypeManager mnt) {
        super();
        owner = mnt;
    }

    /**
     * Holds no state of its own. Each timer firing just calls setContentType on the owner again.
     */
    @Override
    public final void run() {
        owner.setContentType();
    }

}
