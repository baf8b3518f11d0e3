/*
 * Static entry point that returns FaceKomSelfService implementations. One is a mock that needs
 * only a Context. The other is bound to a server base URL, with general logging and socket logging
 * each off by default.
 */
package com.dorlenia.facekomsdk

import android.content.Context
import app.service.impl.MockSelfService
import app.service.impl.RealSelfService
import com.dorlenia.facekomsdk.selfservice.FaceKomSelfService

object FaceKomSdk {

    @JvmStatic
    fun createMockSelfServiceInstance(context: Context): FaceKomSelfService {
        return MockSelfService(context)
    }

    @JvmStatic
    fun createSelfServiceInstance(
        context: Context,
        baseUrl: String,
        enableLog: Boolean = false,
        enableSocketLog: Boolean = false
    ): FaceKomSelfService {
        return RealSelfService(context, baseUrl, enableLog, enableSocketLog)
    }
}
