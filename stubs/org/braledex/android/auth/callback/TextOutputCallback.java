/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

public class TextOutputCallback extends Callback {
    private final String message;
    private final int messageType;

    public TextOutputCallback(int id, String content, String message, int messageType) {
        super(id, content);
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessage() { return message; }

    public int getMessageType() { return messageType; }
}
