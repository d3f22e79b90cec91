/*
 * Static access points that hand out the default and the ground trust manager factories held by
 * the CertTrustStore singleton.
 */
package aero.panasonic.inflight.services.security;

import javax.net.ssl.TrustManagerFactory;

public class CertificateKeyManager {

    public static TrustManagerFactory getTrustManagerFactory() {
        return CertTrustStore.getInstance().getTrustManagerFactory();
    }

    public static TrustManagerFactory getGroundTrustManagerFactory() {
        return CertTrustStore.getInstance().getGroundTrustManagerFactory();
    }
}
