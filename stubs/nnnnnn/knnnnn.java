/*
 * Stand-in for the bot-defence SDK's runtime string decoder (not served). The SDK's encoded strings
 * were emptied from the tree and are not to be decoded: every decode fails.
 */
package nnnnnn;

public final class knnnnn {
    private knnnnn() {
    }

    private static IllegalStateException hidden() {
        return new IllegalStateException("hidden string: the decoder's table is not in the tree");
    }

    public static String bиии0438043804380438(String encoded, char a, char b, char c) {
        throw hidden();
    }

    public static String bи04380438и043804380438(String encoded, char a, char b) {
        throw hidden();
    }
}
