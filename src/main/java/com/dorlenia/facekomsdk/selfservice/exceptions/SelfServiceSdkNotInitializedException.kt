/*
 * Unchecked error whose fixed message tells callers to run init first.
 */
package com.dorlenia.facekomsdk.selfservice.exceptions

class SelfServiceSdkNotInitializedException : RuntimeException("FaceKom SelfService SDK not initalized! Call init() before any interaction")
