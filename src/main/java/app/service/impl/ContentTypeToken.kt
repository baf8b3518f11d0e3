package app.service.impl

import app.api.model.LogRequest
import com.google.gson.reflect.TypeToken

/**
 * Despite the name, the type captured for Gson is LogRequest.
 */
class ContentTypeToken : TypeToken<LogRequest>()
