/*
 * Gson type token capturing Any, for deserializing without a model.
 */
package app.service.impl

import com.google.gson.reflect.TypeToken

class ObjectType : TypeToken<Any>()
