package app.api.model

import com.dorlenia.facekomsdk.selfservice.models.PassportReadState

/**
 * Represents the result of a read passport.
 * @property state The state of the read operation
 * @property document The document that was read, null if the document could not be read
 */
class PassportReadResult (
 val state: PassportReadState,
 val document: PassportData? = null
)
