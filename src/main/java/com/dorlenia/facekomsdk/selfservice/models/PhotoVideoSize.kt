/*
 * Size limits for video and photo capture, defaulting to 848x480 and 1920x1080.
 */
package com.dorlenia.facekomsdk.selfservice.models

class PhotoVideoSize(
    val videoMaxWidth: Int = 848,
    val videoMaxHeight: Int = 480,
    val photoMaxWidth: Int = 1920,
    val photoMaxHeight: Int = 1080,
)
