package com.dradaria.cgm_vtms.map;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public final class TrustAllSsl {
    public static final SSLContext getSslContext() {
        return createTrustAllContext();
    }

    private static final SSLContext createTrustAllContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Default trust managers verify the server certificate chain
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
