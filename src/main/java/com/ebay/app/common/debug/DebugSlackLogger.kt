package com.ebay.app.common.debug

import android.app.Activity
import android.app.AlertDialog
import android.preference.PreferenceManager
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.CompletionCallback
import com.ebay.core.logging.Logger
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.margin
import java.io.IOException

/**
 * Posts debug messages to a Slack channel chosen in a dialog. showChannelDialog must run first:
 * its OK handler sets selectedChannel and loggingEnabled, which logMessage and sendToSlack read
 * later. The tester's name is kept in the default SharedPreferences, filled into the dialog and
 * added in front of each message. Messages are sent as JSON through an asynchronous OkHttp call.
 */
class DebugSlackLogger {
    companion object {
        private val JSON_MEDIA_TYPE = "application/json".toMediaType()
        private val TAG = Logger.tagFor(DebugSlackLogger::class.java)
    }

    /**
     * Channel label picked in the dialog and used as the key into channels; when it is null no
     * webhook is found, so nothing is sent.
     */
    private var selectedChannel: String? = null
    /**
     * Gate checked by logMessage; it is true only after OK is pressed with a channel other than
     * noLogChannel.
     */
    private var loggingEnabled: Boolean = false

    private val httpClient: OkHttpClient = OkHttpClient.Builder().build()

    // Incoming Slack webhook URL for each selectable channel; choosing noLogChannel turns logging off.
    private val noLogChannel = "Don't Log"
    private val channelGroupTag = "slack_channel_group"
    private val nameInputTag = "name_input"
    /**
     * Key for the tester name in the default SharedPreferences; getSavedName reads it and saveName
     * writes it.
     */
    private val nameShardPrefKey = "DebugLogSlackName"
    private val channels: Map<String, String> = mapOf(
        "#gbl-dvc-log-1" to "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH_1",
        "#gbl-dvc-log-2" to "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH_2",
        "#gbl-dvc-log-3" to "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH_3",
        "#gbl-dvc-log-4" to "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH_4",
        "#gbl-dvc-log-5" to "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH_5",
        noLogChannel to ""
    )

    fun getSelectedChannel(): String? = selectedChannel

    fun showChannelDialog(activity: Activity, nameCallback: CompletionCallback<String?>) {
        val dialogView = buildDialogLayout(activity)

        AlertDialog.Builder(activity)
            .setPositiveButton("OK") { _, _ ->
                val channelGroup = dialogView.findViewWithTag<RadioGroup>(channelGroupTag)
                val selectedChannelId = channelGroup.checkedRadioButtonId
                // checkedRadioButtonId is -1 when no button is checked, so pressing OK without a
                // choice leaves the state and the saved name unchanged.
                if (selectedChannelId > 0) {
                    selectedChannel =
                        channelGroup.requireViewById<RadioButton>(selectedChannelId).text.toString()
                    saveName(dialogView.findViewWithTag<EditText>(nameInputTag).text.toString())
                    // The callback runs before the noLogChannel reset below, so it receives the
                    // label even when logging is being turned off.
                    nameCallback.onComplete(selectedChannel)
                    loggingEnabled = true

                    // Choosing noLogChannel clears both fields, so logMessage sends nothing until
                    // another channel is picked.
                    if (selectedChannel == noLogChannel) {
                        loggingEnabled = false
                        selectedChannel = null
                    }
                }
            }
            .setView(dialogView)
            .setNegativeButton("Cancel") { _, _ -> }
            .create()
            .show()
    }

    fun logMessage(msg: String) {
        if (loggingEnabled) {
            sendToSlack(msg)
        }
    }

    private fun buildDialogLayout(activity: Activity): LinearLayout {
        val dialogView = LinearLayout(activity)
        dialogView.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                margin = 20
            }
        dialogView.orientation = LinearLayout.VERTICAL

        val editText = EditText(activity).apply {
            hint = "Your Name"
            setText(getSavedName())
            tag = nameInputTag
        }

        dialogView.addView(editText)

        val channelGroup = RadioGroup(activity).apply { tag = channelGroupTag }

        // One radio button per channel name.
        channels.keys.forEach {
            val radioButton = RadioButton(activity)
            channelGroup.addView(radioButton)
            radioButton.text = it
        }

        dialogView.addView(channelGroup)

        return dialogView
    }

    private fun getSavedName(): String {
        return PreferenceManager
            .getDefaultSharedPreferences(AppContext.getContext())
            .getString(nameShardPrefKey, "") ?: ""
    }

    private fun saveName(name: String) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
            .edit()
            .putString(nameShardPrefKey, name)
            .apply()
    }

    private fun sendToSlack(msg: String) {
        channels[selectedChannel]?.also { webhookUrl ->
            val slackJson = JsonObject()
            // A non-empty saved name adds a bold header line: the name "tester" and the message
            // "hi" give the text "*for tester*\nhi".
            val prefix = getSavedName().let { if (it.isEmpty()) "" else "*for $it*\n" }
            slackJson.addProperty("text", "$prefix$msg")

            val jsonPayload = slackJson.toString()

            val requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonPayload)

            val request = Request.Builder()
                .url(webhookUrl)
                .post(requestBody)
                .build()

            // The call is enqueued, so sendToSlack returns at once and the callbacks run later on
            // OkHttp's own thread.
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Logger.error(TAG, "Error posting to slack; ${selectedChannel ?: ""}", e)
                }

                // Any response, whatever its status code, is only logged at debug level; closing
                // it releases the connection back to the client.
                override fun onResponse(call: Call, response: Response) {
                    Logger.debug(TAG, "success... right?")
                    response.close()
                }
            })
        }
    }
}
