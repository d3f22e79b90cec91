/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.callback;

import java.util.List;

public class ChoiceCallback extends Callback {
    private final String prompt;
    private final List<String> choices;
    private final int defaultChoice;
    private int selectedIndex;

    public ChoiceCallback(int id, String content, String prompt, List<String> choices, int defaultChoice) {
        super(id, content);
        this.prompt = prompt;
        this.choices = choices;
        this.defaultChoice = defaultChoice;
        this.selectedIndex = defaultChoice;
    }

    public String getPrompt() { return prompt; }

    public List<String> getChoices() { return choices; }

    public int getDefaultChoice() { return defaultChoice; }

    public int getSelectedIndex() { return selectedIndex; }

    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
}
