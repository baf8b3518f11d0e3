package hu.galneto.otpdirekt.functions.nemvalosideju.utils

import android.content.Context
import android.util.Base64
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.json.GsonProvider
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceWrongBacException
import hu.galneto.otpdirekt.functions.nemvalosideju.models.StepType

/** A short toast with [message]. */
@JvmName("toastIn")
fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(message: String) = toast(this, message)

fun Fragment.toast(message: String) {
    context?.let { toast(it, message) }
}

/**
 * The text shown for a failure: the message of the innermost cause a FaceKomException wraps, or
 * the exception's name when it has none.
 */
fun Throwable.toMessage(): String {
    var error: Throwable = this
    while (error is FaceKomException && error.cause != null && error.cause !== error) {
        error = error.cause!!
    }
    if (error is SelfServiceWrongBacException) return "Hibás okmányadatok, az okmány nem olvasható."
    return error.localizedMessage ?: error.javaClass.simpleName
}

@JvmName("messageOf")
fun toMessage(e: Throwable): String = e.toMessage()

/**
 * The room token startRoom sends for a session ID of the token service: the ID's UTF-8 bytes in
 * Base64 (no line breaks); null without an ID.
 */
fun encodeNVUToken(sessionID: String?): String? =
    sessionID?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }

/** The step type of a server step name (its @SerializedName), or null for none or an unknown one. */
fun String?.getToStepType(): StepType? =
    this?.let {
        try {
            GsonProvider.gson.fromJson("\"$it\"", StepType::class.java)
        } catch (e: Exception) {
            null
        }
    }

val String?.toStepType: StepType?
    @JvmName("stepTypeOf") get() = getToStepType()
