/*
 * Lists the card actions that Record_OTPUGYFELKARTYALEKERDEZES.getButtons can offer, chosen there
 * from the card status string.
 */
package hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes;

public enum CardButtons {
    ACTIVATE,
    LIMIT_CHANGE,
    BLOCKING;
}
