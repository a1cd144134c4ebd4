/*
 * Opens the Meet Me proposal screen for a conversation. start puts the conversation id into the
 * intent, and onCreate places a HubFragment as the whole content, whose view MeetmeHubUi builds in
 * code.
 */
package com.belrevex.messageBox.meetme.hub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoContext

/**
 * The meeting proposal screen of a conversation: the place on a map, the day and the time.
 */
class MeetMeHubActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a first creation. After a recreation the fragment manager
        // restores the one already there, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, HubFragment()).commit()
        }
    }

    class HubFragment : Fragment() {
        /**
         * The view is built in code with this fragment as the Anko owner.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                MeetmeHubUi().createView(AnkoContext.create(requireContext(), this))
    }

    companion object {
        private const val EXTRA_CONVERSATION_ID = "conversation_id"

        fun start(context: Context, conversationId: String) {
            context.startActivity(Intent(context, MeetMeHubActivity::class.java).putExtra(EXTRA_CONVERSATION_ID, conversationId))
        }
    }
}
