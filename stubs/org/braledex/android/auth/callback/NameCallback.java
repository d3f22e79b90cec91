/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

public class NameCallback extends AbstractPromptCallback {
    private String name;

    public NameCallback(int id, String content, String prompt) {
        super(id, content, prompt);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
