package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import java.util.Map;

/**
 * Sends the jobs of a MessageQueue to the media manager one at a time, and hands each answer to
 * RequestQueueWorker, which passes it to MediaManagerClient on the main thread. It stops when
 * the queue is empty; MediaManagerClient starts a new one for the next job.
 */
final class QueueThread extends Thread {
    private static final String TAG = "QueueThread";
    private final MessageQueue queue;
    private final RequestQueue responses = new RequestQueue();
    volatile boolean alive;

    QueueThread(MessageQueue queue) {
        super("MediaManagerQueue");
        this.queue = queue;
    }

    @Override
    public synchronized void start() {
        alive = true;
        super.start();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Map<MediaCallback, MediaJob> next;
                synchronized (queue) {
                    next = queue.isEmpty() ? null : queue.poll();
                }
                if (next == null || next.isEmpty()) {
                    return;
                }
                MediaCallback callback = next.keySet().iterator().next();
                MediaJob job = next.get(callback);
                String url = job.buildUrl(job.urlType, job.registeredInstances, job.mediaUris, job.mediaTypes);
                String params = "media_uris=" + job.mediaUris + "&media_types=" + job.mediaTypes
                        + "&registered_instances=" + job.registeredInstances;
                String response = null;
                try {
                    response = MediaRequestSender.sendRequest(url, params);
                } catch (RuntimeException e) {
                    Log.exception(e);
                }
                synchronized (responses) {
                    responses.add(callback, new QueuedResponse(response, job.urlType, job.pageSize));
                }
                RequestQueueWorker worker = new RequestQueueWorker(responses);
                worker.run();
            }
        } finally {
            alive = false;
        }
    }
}
