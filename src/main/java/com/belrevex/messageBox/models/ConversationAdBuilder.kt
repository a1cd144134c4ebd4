/*
 * Mutable builder whose setters overwrite default ad fields; build() turns them into a
 * ConversationAd, with empty strings and a seller from ConversationUser.createDefault() when
 * unset.
 */
package com.belrevex.messageBox.models

import com.belrevex.messageBox.utils.IdGenerator

class ConversationAdBuilder {
    /**
     * Drawn from IdGenerator.generate() once, when the builder is created; setIdentifier replaces
     * it.
     */
    private var identifier = IdGenerator.generate()
    private var title: String = ""
    private var imageUrl: String = ""
    private var price: String = ""
    private var seller: ConversationUser = ConversationUser.createDefault()

    fun setIdentifier(identifier: String) {
        this.identifier = identifier
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setImageUrl(imageUrl: String) {
        this.imageUrl = imageUrl
    }

    fun setPrice(price: String) {
        this.price = price
    }

    fun setSeller(seller: ConversationUser) {
        this.seller = seller
    }

    /**
     * Each call reads the fields as currently set.
     */
    fun build() = ConversationAd(
        identifier = identifier,
        title = title,
        imageUrl = imageUrl,
        price = price,
        seller = seller
    )
}
