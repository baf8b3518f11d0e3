/*
 * Gson-serializable consent payload of three boolean flags whose JSON keys equal the property
 * names.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class ConsentPepInput(
    @SerializedName("politicallyExposedPerson")
    val politicallyExposedPerson: Boolean,
    @SerializedName("pepRelative")
    val pepRelative: Boolean,
    @SerializedName("pepRelationship")
    val pepRelationship: Boolean
)
