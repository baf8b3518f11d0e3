package com.dorlenia.facekomsdk.selfservice.exceptions

/**
 * Internal signal that eMRTD access failed with the given BAC.
 */
internal class SelfServiceWrongBacException : Exception("Wrong BAC for eMRTD")
