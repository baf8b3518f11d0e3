/*
 * An NCIException subtype that carries only a detail message and never a cause.
 */
package com.ixnotec.nci;

public final class NCIPermissionException extends NCIException {

    NCIPermissionException(String detailMessage) {
        super(detailMessage);
        return;
    }
}
