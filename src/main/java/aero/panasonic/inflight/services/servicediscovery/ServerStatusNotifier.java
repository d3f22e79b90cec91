package aero.panasonic.inflight.services.servicediscovery;

/**
 * Runnable class to notify a status change form the server
 */
final class ServerStatusNotifier implements Runnable {
    /**
     * Posted to the requesting thread's handler, so the callback runs there.
     */
    private HostCheckRunnable hostCheck;
    private boolean available;

    /**
     * Constructor
     *
     * @param hostCheckRunnable the HostCheckRunnable that ran the check
     * @param available         result of checkHost (see HostCheckRunnable.run())
     */
    public ServerStatusNotifier(HostCheckRunnable hostCheckRunnable, boolean available) {
        this.hostCheck = hostCheckRunnable;
        this.available = available;
    }

    @Override
    public final void run() {
        ServiceDiscoveryV1.ServerStatusCallback callback = hostCheck.callback;
        // A null callback means nobody is notified of the result.
        if (callback != null) {
            callback.isServerAvailable(available);
        }
    }
}
