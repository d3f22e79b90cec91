/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

public class PasswordCallback extends AbstractPromptCallback {
    private char[] password;

    public PasswordCallback(int id, String content, String prompt) {
        super(id, content, prompt);
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
