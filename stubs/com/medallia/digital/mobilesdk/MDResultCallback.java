// Stand-in for the Medallia Digital feedback SDK (not served): it shows no surveys and sends nothing; init
// keeps the key and reports success, or an error for a missing key.
package com.medallia.digital.mobilesdk;

public interface MDResultCallback {
    void onSuccess();

    void onError(MDExternalError error);
}
