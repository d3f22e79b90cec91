/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

public abstract class AbstractPromptCallback extends Callback {
    private final String prompt;

    protected AbstractPromptCallback(int id, String content, String prompt) {
        super(id, content);
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }
}
