/*
 * Message-only exception with fixed text for a wrong eMRTD BAC.
 */
package com.dorlenia.facekomsdk.selfservice.exceptions

class SelfServiceWrongBacException : Exception("Wrong BAC for eMRTD")
