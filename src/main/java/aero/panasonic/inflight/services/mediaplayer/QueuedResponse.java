package aero.panasonic.inflight.services.mediaplayer;

/**
 * One media manager answer: the body, the request type it answers and the job id.
 */
final class QueuedResponse {
    private final String message;
    final Integer requestType;
    final Integer sessionId;

    QueuedResponse(String message, int requestType, int sessionId) {
        this.message = message;
        this.requestType = requestType;
        this.sessionId = sessionId;
    }

    String getMessage() {
        return message;
    }
}
