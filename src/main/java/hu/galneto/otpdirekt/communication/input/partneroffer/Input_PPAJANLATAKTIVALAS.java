/*
 * Request built on InputAncestorWithPKMToken that carries one offer id, and its forcePKMToken
 * override answers true on every call.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.InputAncestorWithPKMToken;

/**
 * el kell kuldeni az ajanlat id-t. csak egyet.
 */
public class Input_PPAJANLATAKTIVALAS extends InputAncestorWithPKMToken {

    private String offerId;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String ajanlatId) {
        this.offerId = ajanlatId;
        // The value goes out under the key ajanlatId, while the getter reads the offerId field;
        // both are set here so they stay in step.
        setObject("ajanlatId", ajanlatId);

    }

    public Input_PPAJANLATAKTIVALAS(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean forcePKMToken() {
        return true;
    }
}
