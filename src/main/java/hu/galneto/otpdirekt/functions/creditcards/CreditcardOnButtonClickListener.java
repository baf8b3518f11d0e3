package hu.galneto.otpdirekt.functions.creditcards;

import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;

/**
 * Callback for card row buttons: each method receives the row's card record, and
 * blockButtonClicked also gets whether the card is blocked.
 */
public interface CreditcardOnButtonClickListener {

    public void blockButtonClicked(Record_OTPUGYFELKARTYALEKERDEZES deposit, boolean isCardBlocked);

    public void limitChangeButtonClicked(Record_OTPUGYFELKARTYALEKERDEZES deposit);

}
