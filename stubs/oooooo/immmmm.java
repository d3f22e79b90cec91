/*
 * Stand-in for the bot-defence SDK's runtime string decoder (not served). The SDK's encoded strings
 * were emptied from the tree and are not to be decoded: every decode fails.
 */
package oooooo;

/** Holds the decoding methods that the SDK looks up by their decoded names; none is here. */
public final class immmmm {
    private immmmm() {
    }
}
