/*
 * Gson type token capturing RoomInfo, for deserializing that model.
 */
package app.service.impl

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.RoomInfo

class RoomInfoType : TypeToken<RoomInfo>()
