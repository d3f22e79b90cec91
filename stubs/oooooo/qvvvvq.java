/*
 * Stand-in for the bot-defence SDK's runtime settings (not served): whether its network checks are
 * switched off (never here) and the User-Agent its requests carry (the platform's).
 */
package oooooo;

public final class qvvvvq {
    private qvvvvq() {
    }

    public static boolean bСССС0421С() {
        return false;
    }

    public static String b0421С04210421СС() {
        return System.getProperty("http.agent");
    }
}
