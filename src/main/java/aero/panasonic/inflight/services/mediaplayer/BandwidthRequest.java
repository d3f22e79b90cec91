package aero.panasonic.inflight.services.mediaplayer;

/**
 * Posted by MediaController when playback stalls for want of bandwidth: asks the media manager
 * to allocate bandwidth for the current item again.
 */
final class BandwidthRequest implements Runnable {
    private final MediaController owner;

    BandwidthRequest(MediaController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MediaController.requestBandwidth(owner);
    }
}
