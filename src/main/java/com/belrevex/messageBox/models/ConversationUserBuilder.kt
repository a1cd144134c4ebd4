/*
 * Builds a ConversationUser from mutable fields that start with defaults: a generated id, a
 * placeholder name and an empty image URL.
 */
package com.belrevex.messageBox.models

import com.belrevex.messageBox.utils.IdGenerator

class ConversationUserBuilder {
  /**
   * The id is generated once, when the builder is created, so every build() on one builder reuses
   * it unless id is set.
   */
  var id: String = IdGenerator.generate()
  var name: String = "missing_name"
  var profileImageUrl: String = ""

  fun build(): ConversationUser {
    return ConversationUser(id, name, profileImageUrl)
  }
}
