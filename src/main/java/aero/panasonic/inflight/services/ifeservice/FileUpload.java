/*
 * Holds an integer category and an EventType, set together by the two-argument constructor; the
 * no-argument constructor leaves category 0 and type null.
 */
package aero.panasonic.inflight.services.ifeservice;

final class FileUpload {
    private int category;
    private EventType type;

    public FileUpload(int category, final EventType type) {
        this.category = category;
        this.type = type;
    }

    public FileUpload() {

    }

    public final int getCategory() {
        return category;
    }

    public final EventType getType() {
        return type;
    }
}
