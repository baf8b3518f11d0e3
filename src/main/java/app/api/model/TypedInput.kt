package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Generic container that consists of a [type] to know how the specific input should be
 * interpreted and the [input] itself.
 *
 * @property type Type of the input
 * @property input Specific input which can be of different types and need to be interpreted
 */
class TypedInput(
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("input")
    val input: Any,
)
