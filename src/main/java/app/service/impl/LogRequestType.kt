package app.service.impl

import app.api.model.LogRequest
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps LogRequest as a runtime Type that Gson can read.
 */
class LogRequestType : TypeToken<LogRequest>()
