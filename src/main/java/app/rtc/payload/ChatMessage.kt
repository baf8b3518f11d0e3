/*
 * Holds one chat message's sender, text and time. The second constructor takes the sender id and
 * display name from a User.
 */
package app.rtc.payload

import com.dorlenia.facekomsdk.videochat.entities.User
import java.util.Date

data class ChatMessage(var senderId: String, var senderDisplayName: String, var text: String, var date: Date) {
    constructor(user: User, text: String, date: Date) : this(
        user.senderId,
        user.displayName,
        text,
        date
    )
}
