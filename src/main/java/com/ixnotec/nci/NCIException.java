/*
 * Checked exception at the root of the NCI SDK's exceptions. Its constructors are package-private,
 * so only code in this package creates it, and toString also reports any cause.
 */
package com.ixnotec.nci;

public class NCIException extends Exception {

    NCIException(final Throwable throwable) {
        super(throwable);
        return;
    }

    NCIException(final String message) {
        super(message);
        return;
    }

    NCIException(final String message, final Throwable throwable) {
        super(message, throwable);
        return;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Throwable#toString()
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(super.toString());
        final Throwable cause = this.getCause();
        // With a cause, the text is this exception's own string, then " !! Original cause: ", then
        // the cause's string. Without a cause it is just the plain Throwable text.
        if (null != cause) {
            sb.append(" !! Original cause: ");
            sb.append(cause.toString());
        }
        return sb.toString();
    }
}
