/*
 * Signals an expired SDK trial and always carries one fixed message.
 */
package com.ixnotec.nci;

public final class NCIExpirationException extends NCIException {

    NCIExpirationException() {
        super("NCI SDK trial period expired.");
        return;
    }
}
