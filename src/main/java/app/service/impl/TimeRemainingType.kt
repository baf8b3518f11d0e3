package app.service.impl

import app.api.model.TimeRemaining
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps TimeRemaining as a runtime Type that Gson can read.
 */
class TimeRemainingType : TypeToken<TimeRemaining>()
