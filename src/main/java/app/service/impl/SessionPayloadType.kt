package app.service.impl

import app.api.model.TimeRemaining
import com.google.gson.reflect.TypeToken

/**
 * Despite the name, the type captured for Gson is TimeRemaining.
 */
class SessionPayloadType : TypeToken<TimeRemaining>()
