/*
 * Wraps one image URL and its target listener as a Runnable, so SkinRenderer can post the request
 * to a Handler; run passes both to the loader that SkinRenderer last stored.
 */
package aero.panasonic.inflight.services.shellapp;

final class ImageRequestTask implements Runnable {

    private String url;
    private WidgetImageListener target;

    public ImageRequestTask(String url,  WidgetImageListener target) {
        this.url = url;
        this.target = target;
    }

    @Override
    public final void run() {
        SkinRenderer.getImageLoader().get(url, target);
    }
}
