/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

/** One question of a journey step, with its JSON form as the server sent it. */
public abstract class Callback {
    private final int id;
    private final String content;

    protected Callback(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int get_id() {
        return id;
    }

    public String getType() {
        return getClass().getSimpleName();
    }

    public String getContent() {
        return content;
    }
}
