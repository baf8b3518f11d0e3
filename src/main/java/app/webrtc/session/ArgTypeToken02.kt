/*
 * Declares a file-private Gson TypeToken subclass whose captured type is Any.
 */
package app.webrtc.session

import com.google.gson.reflect.TypeToken

private class ArgTypeToken02 : TypeToken<Any>()
