/*
 * Another Gson type token for Step, same as NestedStepType.
 */
package app.service.impl

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.Step

class StepType2 : TypeToken<Step>()
