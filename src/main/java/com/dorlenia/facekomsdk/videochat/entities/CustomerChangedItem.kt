/*
 * Bundles one changed customer property with its operation, section and Android context.
 */
package com.dorlenia.facekomsdk.videochat.entities

import android.content.Context

data class CustomerChangedItem(
    val context: Context,
    val operationId: Int,
    val changedPropertyKey: String,
    val changedPropertyValue: String,
    val sectionName: String?
)
