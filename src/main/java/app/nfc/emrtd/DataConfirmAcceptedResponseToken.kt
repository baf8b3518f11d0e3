/*
 * Holds DataConfirmAcceptedResponse as a Gson TypeToken so the reply parser receives its full
 * type.
 */
package app.nfc.emrtd

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.DataConfirmAcceptedResponse

class DataConfirmAcceptedResponseToken : TypeToken<DataConfirmAcceptedResponse>()
