/*
 * Gson type token for Step, used when JsonStepCollector parses JSON.
 */
package app.service.impl

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.Step

class NestedStepType : TypeToken<Step>()
