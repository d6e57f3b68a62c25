package com.tormelin.ereader.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * Turns a model, or a list of models, into one string for an intent extra and back. The JSON keeps
 * the class name, so decode gives back the same type without being told it.
 */
object BookListCodec {
    private val gson = Gson()

    fun encode(value: Any, description: String): String = JsonObject().apply {
        addProperty("description", description)
        val list = value as? List<*>
        addProperty("list", list != null)
        addProperty("type", (list?.firstOrNull { it != null } ?: value.takeIf { list == null })?.javaClass?.name ?: "")
        add("data", gson.toJsonTree(value))
    }.toString()

    /** A list comes back as an ArrayList; a string that is not this codec's gives null. */
    fun decode(s: String): Any? = try {
        val json = JsonParser.parseString(s).asJsonObject
        val type = json.get("type").asString
        when {
            json.get("list").asBoolean && type.isEmpty() -> ArrayList<Any>()
            json.get("list").asBoolean ->
                gson.fromJson<Any>(json.get("data"), TypeToken.getParameterized(ArrayList::class.java, Class.forName(type)).type)
            else -> gson.fromJson(json.get("data"), Class.forName(type))
        }
    } catch (e: Exception) {
        null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> decodeList(s: String): List<T>? = decode(s) as? List<T>
}
