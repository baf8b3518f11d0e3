/*
 * Gives Gson the reflected Step type for deserializing saved steps.
 */
package app.service.impl

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.Step

class StepTypeToken : TypeToken<Step>()
