/*
 * Builds a new TLS SSLContext on each call, with the platform's default key and trust managers and
 * a fresh SecureRandom. Any failure is rethrown unchecked, so callers need no try block.
 */
package com.dradaria.cgm_vtms.map;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public final class DefaultSslContext {
    public static final SSLContext getSslContext() {
        return createDefaultContext();
    }

    private static final SSLContext createDefaultContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Default trust managers verify the server certificate chain
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (Throwable thrown) {
            // sneakyThrow always throws. The throw keyword here only satisfies the compiler's need
            // for a return or throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
