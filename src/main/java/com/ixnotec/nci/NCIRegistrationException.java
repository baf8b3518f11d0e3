/*
 * Declared by NCI.register and NCI.unregister. It is built from either a cause or a message, never
 * both.
 */
package com.ixnotec.nci;

public final class NCIRegistrationException extends NCIException {

    NCIRegistrationException(final Throwable throwable) {
        super(throwable);
        return;
    }

    NCIRegistrationException(final String message) {
        super(message);
        return;
    }
}
