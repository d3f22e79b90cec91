package aero.panasonic.inflight.services.data.iicore.cp;

import android.net.Uri;

/**
 * Told which IICore URI changed.
 */
public interface IICoreListener {

    void onChange(Uri uri);
}
