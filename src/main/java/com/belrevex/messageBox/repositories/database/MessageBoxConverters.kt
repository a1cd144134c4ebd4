/*
 * Room type converters that map model values to column values and back. Dates become epoch
 * milliseconds, nested user and ad objects and message lists become Gson JSON, flags become fixed
 * names, and URI or string lists become comma-joined text. Message lists are written by picking a
 * concrete subtype for each element and read back by checking each JSON object for an attachments
 * key.
 */
package com.belrevex.messageBox.repositories.database

import android.net.Uri
import androidx.room.TypeConverter
import com.belrevex.messageBox.extensions.toJsonArray
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageFlag
import com.belrevex.messageBox.models.MultiImageMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.Date

/**
 * The date pattern only affects Date fields inside Gson-serialized objects; top-level Date columns
 * go through toDate and fromDate as milliseconds.
 */
class MessageBoxConverters(
    private val gson: Gson = GsonBuilder().setDateFormat("EEE, dd MMM yyyy HH:mm:ss.SSS zzz").create()
) {

    private val jsonParser: JsonParser = JsonParser()

    @TypeConverter
    fun toDate(timestamp: Long): Date {
        return Date(timestamp)
    }

    @TypeConverter
    fun fromDate(value: Date): Long {
        return value.time
    }

    @TypeConverter
    fun toConversationUser(json: String): ConversationUser {
        return gson.fromJson(json, ConversationUser::class.java)
    }

    @TypeConverter
    fun fromConversationUser(conversationUser: ConversationUser): String {
        return gson.toJson(conversationUser)
    }

    @TypeConverter
    fun toConversationAd(json: String): ConversationAd {
        return gson.fromJson(json, ConversationAd::class.java)
    }

    @TypeConverter
    fun fromConversationAd(conversationAd: ConversationAd): String {
        return gson.toJson(conversationAd)
    }

    @TypeConverter
    fun toMessages(json: String): List<Message> {
        // Parsing throws if the stored text is not a JSON array; each element becomes a concrete
        // Message through fromJsonObject.
        return fromJsonArray(jsonParser.parse(json).asJsonArray, ::fromJsonObject)
    }

    @TypeConverter
    fun fromMessages(sortableMessages: List<Message>): String {
        // Elements that are neither ConversationMessage nor MultiImageMessage map to null and are
        // dropped, so they are not stored.
        val jsonElements = sortableMessages.mapNotNull(::toJsonObject)
        return gson.toJson(jsonElements.toJsonArray())
    }

    @TypeConverter
    fun toMessageFlag(json: String): MessageFlag {
        // Any unrecognized name, including NotFlagged, decodes to NotFlagged; the two flagged
        // variants are built as fresh instances.
        return when (json) {
            "FlaggedByMe" -> MessageFlag.FlaggedByMe()
            "FlaggedByCounterParty" -> MessageFlag.FlaggedByCounterParty()
            else -> MessageFlag.NotFlagged
        }
    }

    @TypeConverter
    fun fromMessageFlag(flagState: MessageFlag): String {
        return when (flagState) {
            is MessageFlag.FlaggedByMe -> "FlaggedByMe"
            is MessageFlag.FlaggedByCounterParty -> "FlaggedByCounterParty"
            else -> "NotFlagged"
        }
    }

    @TypeConverter
    fun fromUri(uri: Uri): String {
        return uri.toString()
    }

    @TypeConverter
    fun toUri(uriString: String): Uri {
        return Uri.parse(uriString)
    }

    @TypeConverter
    fun fromUris(uris: List<Uri>): String {
        return uris.joinToString(",") { it.toString() }
    }

    @TypeConverter
    fun toUris(urisString: String): List<Uri> {
        return urisString.split(Regex(",")).map(Uri::parse)
    }

    private fun toJsonObject(message: Message): JsonElement? {
        return when (message) {
            is ConversationMessage -> gson.toJsonTree(message, ConversationMessage::class.java)
            is MultiImageMessage -> gson.toJsonTree(message, MultiImageMessage::class.java)
            else -> null
        }
    }

    private fun fromJsonObject(element: JsonElement): Message {
        // An attachments key selects MultiImageMessage; an object without it is read as a
        // ConversationMessage.
        val isMultiMessage = element.asJsonObject?.has("attachments") ?: false
        return if (isMultiMessage) {
            gson.fromJson(element, MultiImageMessage::class.java)
        } else {
            gson.fromJson(element, ConversationMessage::class.java)
        }
    }

    private fun fromJsonArray(array: JsonArray, transformer: (JsonElement) -> Message): List<Message> {
        return array.map(transformer)
    }

    @TypeConverter
    fun joinNonBlank(texts: List<String>) = texts.filterNot { it.isBlank() }.joinToString(",")

    @TypeConverter
    fun splitNonBlank(text: String) = text.split(",").filterNot { it.isBlank() }
}
