/*
 * Fixed-message exception reporting that WebRTC is already initialized.
 */
package com.dorlenia.facekomsdk.common.exceptions

class WebRTCAlreadyInitialized : Exception("WebRTC already initialized")
