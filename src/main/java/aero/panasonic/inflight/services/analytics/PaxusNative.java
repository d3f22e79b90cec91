/*
 * Lazily created singleton exposing three native calls for application state, language changes and
 * screen changes, backed by the imagestream library that is loaded when the class initializes.
 */
package aero.panasonic.inflight.services.analytics;

import aero.panasonic.inflight.services.map.ImageStream;

public class PaxusNative {
	private static PaxusNative paxusNative;
	static {
		System.loadLibrary("imagestream");
	}

	public static PaxusNative getInstance() {
		if (paxusNative == null) {
			synchronized (ImageStream.class) {
				// Checked again under the lock so that two threads passing the first check
				// together create only one instance.
				if (paxusNative == null) {
					paxusNative = new PaxusNative();
				}
			}
		}
		return paxusNative;
	}

	public native void applicationState(String bundleId, int isActive);

	public native void languageTransition(String oldLanguage, String newLanguage);

	public native void screenChange(String oldScreenId, String newScreenId);

}
