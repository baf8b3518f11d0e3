/*
 * Carries the identity document type the user picked, wrapped inside a DataModel by the chooser
 * step.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.models

import com.dorlenia.facekomsdk.selfservice.models.IdType

class IdTypeData (val idType : IdType)
