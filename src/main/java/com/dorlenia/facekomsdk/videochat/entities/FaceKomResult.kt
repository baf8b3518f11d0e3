/*
 * Carries a nullable result, a FaceKomError and an optional exception; hasError looks only at
 * error, so a cause alone doesn't count.
 */
package com.dorlenia.facekomsdk.videochat.entities

import com.dorlenia.facekomsdk.videochat.FaceKomError

data class FaceKomResult<T>(
    var result: T? = null,
    var error: FaceKomError? = null,
    var cause: Exception? = null
){
    val hasError:Boolean
    get() {
       return error!=null
    }
}
