/*
 * Enumerates request kinds for the workflow, approval and PIN-entry fragments, each exposing a
 * fixed integer from 0 to 2 through getValue.
 */
package hu.galneto.otpdirekt.framework;

public enum RequestCode {

    WORKFLOW_TASK_FRAGMENT (0),
    APPROVE_FRAGMENT (1),
    ENTER_PIN_FRAGMENT (2);

    private int value;

    public int getValue() {
        return value;
    }

    RequestCode(int value) {
        this.value = value;
    }

}
