/*
 * Keeps the URIs of images picked for the conversation so they survive saving the fragment's
 * instance state. The list is written to the parcel as its size followed by each Uri, and CREATOR
 * reads it back in that order.
 */
package com.belrevex.messageBox.fragments.conversation

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

internal data class ConversationFragmentState(
    val pickedImages: MutableList<Uri> = mutableListOf()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(stream: Parcel, flags: Int) {
        // The count comes first so createFromParcel knows how many entries to read.
        stream.writeInt(pickedImages.size)
        pickedImages.forEach { stream.writeParcelable(it, flags) }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConversationFragmentState> {

            override fun createFromParcel(stream: Parcel): ConversationFragmentState {
                val size = stream.readInt()
                val images = mutableListOf<Uri>()
                // Reads exactly the number of entries written, for example a count of 2 reads two
                // Uris.
                repeat(size) {
                    val imageUri = stream.readParcelable<Uri>(ConversationFragmentState::class.java.classLoader)
                    // A null entry throws here rather than being added to the list.
                    images.add(imageUri!!)
                }

                return ConversationFragmentState(images)
            }

            override fun newArray(size: Int): Array<ConversationFragmentState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
