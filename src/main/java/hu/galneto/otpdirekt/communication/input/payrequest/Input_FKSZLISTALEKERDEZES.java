package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

/**
 * Metódus bejövő adatai
 *
 */
@SuppressLint("ParcelCreator")
public class Input_FKSZLISTALEKERDEZES extends InputAncestorWithMobilToken {}
