/*
 * A DRM provider with the capability string "wv" that returns each media URI unchanged and does
 * nothing on close or when a location is destroyed.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class WidevineProvider extends DRMProvider {

	public WidevineProvider() {

	}

	@Override
	public final void close() {

	}

	@Override
	public final String createMediLocation(final String uri) {

		return uri;
	}

	@Override
	public final void destroyMediaLocation(final String id) {

	}

	@Override
	public final String getCapability() {

		return "wv";
	}

}
