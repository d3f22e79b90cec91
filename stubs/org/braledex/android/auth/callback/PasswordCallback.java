/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). It holds
 * the app's configuration and reports that no sign-in server is reachable; it signs no one in.
 */
package org.braledex.android.auth.callback;

public class PasswordCallback extends AbstractPromptCallback {
    private char[] password;

    public PasswordCallback(int id, String content, String prompt) {
        super(id, content, prompt);
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
