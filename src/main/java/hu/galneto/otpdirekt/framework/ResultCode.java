/*
 * Enumerates outcomes (ok, approval needed, error, cancel, confirmed), each exposing a fixed
 * integer from 0 to 4 through getValue.
 */
package hu.galneto.otpdirekt.framework;

public enum ResultCode {

    OK (0),
    APPROVE_NEEDED (1),
    ERROR (2),
    CANCEL (3),
    CONFIRMED (4);

    private int value;

    public int getValue() {
        return value;
    }

    ResultCode(int value) {
        this.value = value;
    }

}
