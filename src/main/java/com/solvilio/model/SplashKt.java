/*
 * Picks the first emergency splash from a list of splashes.
 */
package com.solvilio.model;

import java.util.Iterator;
import java.util.List;

public final class SplashKt {
    /**
     * Walks the list in order and returns the first splash whose getEmergency is true, or null
     * when none is, including for an empty list. A null list throws NullPointerException.
     */
    public static final Splash getEmergencySplash(List<Splash> splashes) {
        Iterator<Splash> iterator = splashes.iterator();

        Splash splash;
        do {
            if (!iterator.hasNext()) {
                splash = null;
                break;
            }

            splash = iterator.next();
        } while (!splash.getEmergency());

        return splash;
    }
}
