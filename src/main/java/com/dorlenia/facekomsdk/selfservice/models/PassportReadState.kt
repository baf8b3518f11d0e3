/*
 * Progress stages emitted through the flow that NfcController.readEmrtd returns.
 */
package com.dorlenia.facekomsdk.selfservice.models

enum class PassportReadState {
    INIT, ACCESS, PERSONAL, PHOTO, VERIFY, UPLOADING, DONE
}
