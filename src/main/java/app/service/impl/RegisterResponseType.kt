/*
 * Gson type token capturing RegisterResponse, for deserializing that model.
 */
package app.service.impl

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.RegisterResponse

class RegisterResponseType : TypeToken<RegisterResponse>()
