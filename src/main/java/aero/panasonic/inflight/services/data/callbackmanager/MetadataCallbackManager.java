/*
 * Supplies a MetadataListener whose only callback, onCategoryReceived, does nothing, so received
 * categories stop here.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.MetadataListener;

public class MetadataCallbackManager {

    private final MetadataListener metadataListener = new MetadataListener() {

        @Override
        public void onCategoryReceived(String category) {
        }
    };

    public MetadataListener getMetadataListener() {
        return metadataListener;
    }
}
