/*
 * Gson TypeToken subclass capturing the type Any for generic deserialization.
 */
package app.webrtc.session

import com.google.gson.reflect.TypeToken

class GenericTypeToken : TypeToken<Any>()
