/*
 * Fixed-message exception reporting that WebRTC is not initialized.
 */
package com.dorlenia.facekomsdk.common.exceptions

class WebRTCNotInitialized : Exception("WebRTC not initialized")
