package aero.panasonic.inflight.services.exconnect.v1;

/**
 * Contains the requirement request for captcha.
 */

class CaptchaRequirement {

    public enum Requirement {

        YES,
        NO,
        NOT_FOUND;

        /**
         * Match a string to a Requirement enum value
         * @param name - captchaRequired string sent from the server
         */
         public static Requirement getCapchaRequirementByName(String name) {
            // Matching is exact and case-sensitive. Any other text maps to NOT_FOUND, and a null
            // name throws NullPointerException from the string switch.
            switch (name) {
                case "YES":
                    return YES;

                case "NO":
                    return NO;

                default:
                    return NOT_FOUND;
            }
        }
    }
}
