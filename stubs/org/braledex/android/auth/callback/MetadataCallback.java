/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

import org.json.JSONObject;

public class MetadataCallback extends Callback {
    private final JSONObject value;

    public MetadataCallback(int id, String content, JSONObject value) {
        super(id, content);
        this.value = value;
    }

    public JSONObject getValue() {
        return value;
    }
}
