package com.solvilio.braledex;

public final class R {
    private R() {
    }

    public static final class raw {
        public static int solvilio_api_90_19_default_android = 0x7f130002;

        private raw() {
        }
    }
}
