/*
 * Installs the message box library at app startup and keeps its current user in step with login
 * state. initialize first builds a MessageBoxComponents holder: it fills in the library config, a
 * MessageListStyle theme made from per-message-type style builders, and the app's own
 * implementations of the network, repository, view holder, router, analytics, user and link
 * handler slots. It then calls the library's initialize with the current user. After that it
 * registers a listener that swaps or clears that user on login changes. Where a builder property
 * is assigned twice below, only the last value is built.
 */
package com.ebay.app.messageBoxSdk.wiring

import android.app.Application
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.userAccount.UserManager
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxComponents
import com.belrevex.messageBox.MessageBoxConfigBuilder
import com.belrevex.messageBox.LegalDisclaimerConfig
import com.belrevex.messageBox.R
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.ConversationUserBuilder
import com.belrevex.messageBox.style.MessageBoxMessageStyleBuilder
import com.belrevex.messageBox.style.MessageListStyle
import com.belrevex.messageBox.style.MessageBoxConversationStyleBuilder
import com.belrevex.messageBox.style.ConversationStatusStyleBuilder
import com.belrevex.messageBox.style.image.MessageBoxImageStyleBuilder

class MessageBoxSetup {
    companion object {

        /**
         * JvmStatic and JvmOverloads let Java code call MessageBoxSetup.initialize() with no
         * argument, which uses the app-wide message box config. The listener is added only after
         * buildChatScreen has initialized the library, so its changeUser and clearUser calls act
         * on a set-up MessageBox.
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(messageBoxConfig: DefaultMessageBoxConfig = DefaultAppConfig.getInstance().messageBoxConfig) {
            buildChatScreen(messageBoxConfig)
            UserManager.getInstance().addUserAccountListener(LoginStateListener())
        }

        private fun buildChatScreen(messageBoxConfigPrivate: DefaultMessageBoxConfig) {
            // initialize is called on this companion to install the user and the components.
            val builder = MessageBox.MessageBoxCompanion

            // The user is read once here; a logged-out start installs ConversationUser.empty() and
            // LoginStateListener supplies the real user later.
            val currentUser = buildCurrentUser()
            // The cast requires the app instance to be an Application and throws otherwise.
            val components = MessageBoxComponents(DefaultAppInstance.getInstance() as Application)
            components.apply {
                config = MessageBoxConfigBuilder().apply {
                    canDeleteConversation = true
                    legalDisclaimerConfig = messageBoxConfigPrivate.legalDisclaimerConfig
                    // This second assignment is the one build() sees, so the disclaimer comes from
                    // DefaultMessageBoxConfig.get() rather than from the messageBoxConfigPrivate
                    // parameter.
                    legalDisclaimerConfig = LegalDisclaimerConfig(DefaultMessageBoxConfig.get().disclaimerSpannableString)
                }.build()

                config
                theme = MessageListStyle().apply {
                    val myMessageBuilder = MessageBoxMessageStyleBuilder()
                    myMessageBuilder.message = R.style.mb_style_myMessage

                    // Read from the app-wide config rather than from the parameter, so a config
                    // passed to initialize does not decide whether status ticks show.
                    val appMessageBoxConfig = DefaultAppConfig.getInstance().messageBoxConfig

                    // read, sent and error tick icons for own messages
                    if (appMessageBoxConfig.isReadStatusEnabled() &&
                        DefaultAppConfig.getInstance().isReadStatusSupported()) {
                        myMessageBuilder.readDrawable = com.ebay.app.R.drawable.ic_mb_read
                        myMessageBuilder.sentDrawable = com.ebay.app.R.drawable.ic_mb_sent
                        myMessageBuilder.failedDrawable = com.ebay.app.R.drawable.ic_mb_error
                    }
                    // Overwrites the library style assigned above, so own messages are built with
                    // the app's messageBoxMyMessageStyle.
                    myMessageBuilder.message = com.ebay.app.R.style.messageBoxMyMessageStyle

                    // Photos in own messages use the app's no-image drawable as both placeholder
                    // and error image.
                    val myMessageImageBuilder = MessageBoxImageStyleBuilder().apply {
                        setStyle(R.style.mb_style_messageImage)
                        setStyle(com.ebay.app.R.style.messageBoxMessageImage)
                        setPlaceholder(com.ebay.app.R.drawable.ic_no_image_srp)
                        setErrorImage(com.ebay.app.R.drawable.ic_no_image_srp)
                    }
                    myMessageBuilder.messageImage = myMessageImageBuilder.build()
                    myMessageBuilder.messageImage

                    setMyMessage(myMessageBuilder.build())

                    val systemMessageBuilder = MessageBoxMessageStyleBuilder()
                    systemMessageBuilder.message = R.style.mb_style_systemMessage
                    val systemMessageProfileImageBuilder = MessageBoxImageStyleBuilder().apply {
                        setStyle(R.style.mb_style_messageProfile)
                        setErrorImage(0)
                        setPlaceholder(0)
                        setPlaceholder(R.drawable.mb_image_system)
                    }
                    systemMessageBuilder.messageProfileImageView = systemMessageProfileImageBuilder.build()
                    systemMessageBuilder.messageProfileImageView

                    val systemMessagePlaceholderImageBuilder = MessageBoxImageStyleBuilder().apply {
                        setStyle(R.style.mb_style_messageProfile)
                        setErrorImage(0)
                        setPlaceholder(0)
                        setPlaceholder(com.ebay.app.R.drawable.ic_system_message_placeholder)
                    }
                    // Replaces the profile image assigned above, so setSystemMessage receives the
                    // style whose placeholder is ic_system_message_placeholder rather than
                    // mb_image_system.
                    systemMessageBuilder.messageProfileImageView = systemMessagePlaceholderImageBuilder.build()
                    systemMessageBuilder.messageProfileImageView

                    setSystemMessage(systemMessageBuilder.build())

                    val counterPartyMessageBuilder = MessageBoxMessageStyleBuilder()
                    counterPartyMessageBuilder.message = R.style.mb_style_counterPartyMessage
                    // Replaces the library style from the previous line, so counterparty bubbles
                    // use the app's style.
                    counterPartyMessageBuilder.message = com.ebay.app.R.style.messageBoxCounterPartyMessageStyle
                    // Counterparty avatars use the app's user profile placeholder drawable as both
                    // placeholder and error image.
                    val userProfileImageStyleBuilder = MessageBoxImageStyleBuilder().apply {
                        setStyle(R.style.mb_style_messageProfile)
                        setErrorImage(0)
                        setPlaceholder(0)
                        setPlaceholder(com.ebay.app.R.drawable.ic_user_profile_messagebox_placeholder)
                        setErrorImage(com.ebay.app.R.drawable.ic_user_profile_messagebox_placeholder)
                        setStyle(com.ebay.app.R.style.messageBoxCounterPartyProfile)
                    }
                    counterPartyMessageBuilder.messageProfileImageView = userProfileImageStyleBuilder.build()
                    counterPartyMessageBuilder.messageProfileImageView

                    val imageRemoteBuilder = MessageBoxImageStyleBuilder().apply {
                        setStyle(R.style.mb_style_messageImage)
                        setStyle(com.ebay.app.R.style.messageBoxMessageImage)
                        setPlaceholder(com.ebay.app.R.drawable.ic_no_image_srp)
                        setErrorImage(com.ebay.app.R.drawable.ic_no_image_srp)
                    }
                    counterPartyMessageBuilder.messageImage = imageRemoteBuilder.build()
                    counterPartyMessageBuilder.messageImage

                    setCounterPartyMessage(counterPartyMessageBuilder.build())

                    val cannedMessageBuilder = MessageBoxMessageStyleBuilder()
                    cannedMessageBuilder.message = R.style.mb_style_cannedMessage
                    // Canned messages likewise end up with the app's messageBoxCannedMessageStyle.
                    cannedMessageBuilder.message = com.ebay.app.R.style.messageBoxCannedMessageStyle

                    setCannedMessage(cannedMessageBuilder.build())

                    // Styles each row of the conversation list: its image with the no-image
                    // fallback, and a status badge drawn with the app's numbered bubble drawable.
                    val messageConversationBuilder = MessageBoxConversationStyleBuilder().apply {
                        val conversationImageStyleBuilder = MessageBoxImageStyleBuilder().apply {
                            setStyle(R.style.mb_style_conversationImage)
                            setStyle(com.ebay.app.R.style.messageBoxConversationImage)
                            setErrorImage(com.ebay.app.R.drawable.ic_no_image_srp)
                            setPlaceholder(com.ebay.app.R.drawable.ic_no_image_srp)
                        }
                        conversationImage = conversationImageStyleBuilder.build()
                        conversationImage

                        val conversationStatus = ConversationStatusStyleBuilder().apply {
                            setIndicatorStatusStyle(com.ebay.app.R.style.messageBoxConversationStatus);
                            setIndicatorStatusCustomDrawable(com.ebay.app.R.drawable.message_box_buble_badge_with_number);
                        }.build()
                        conversationStatusStyle = conversationStatus
                        conversationStatusStyle
                    }

                    setConversationItem(messageConversationBuilder.build())
                }.build()
                theme
                // App-side implementations fill the library's behaviour slots, each created fresh
                // here; the router and analytics objects take their default app-wide config.
                networkClient = MessageBoxViewFactory()
                conversationRepository = MessageBoxMessagesProvider()
                viewHolderFactory = MessageBoxViewHolderFactory()
                router = MessageBoxNavigator()
                analytics = MessageBoxAnalyticsTracker()
                userProvider = MessageBoxUserProvider()
                navigator = MessageBoxLinkHandler()
                // Runs inside apply after every slot is assigned, so the library is initialized
                // with the user built above and the value of buildComponent().
                builder.initialize(currentUser, buildComponent())
            }
        }

        /**
         * Builds the library user from UserManager: a logged-in user keeps id and display name,
         * with a null name becoming an empty string; anyone else gets ConversationUser.empty().
         */
        private fun buildCurrentUser(): ConversationUser {
            return if (UserManager.getInstance().isLoggedIn()) {
                ConversationUserBuilder().apply {
                    id = UserManager.getInstance().loggedInUserId
                    name = UserManager.getInstance().loggedInDisplayName.orEmpty()
                }.build()
            } else {
                ConversationUser.empty()
            }
        }

        /**
         * Mirrors login changes into the library: login installs a freshly built user, logout
         * clears it, and account updates are ignored.
         */
        class LoginStateListener : UserManager.UserAccountListener {
            override fun onAccountUpdated(loggedIn: Boolean) {}

            override fun onLoginStatusChanged(loggedIn: Boolean) {
                if (loggedIn) {
                    MessageBox.changeUser(buildCurrentUser())
                } else {
                    MessageBox.clearUser()
                }
            }
        }
    }
}
