/*
 * Shows the contact info section unless the add-photos A/B test is enabled, in which case it hides
 * that section.
 */
package com.ebay.app.postAd.views.fields

import com.ebay.app.abTesting.AddPhotosPostAdAbTest

class ContactInfoToggle(
    private val view: ToggleView,
    private val abTest: AddPhotosPostAdAbTest = AddPhotosPostAdAbTest()
) {

    interface ToggleView {
        fun showContactInfo()
        fun hideContactInfo()
    }

    fun applyToggle() {
        if (abTest.isAddPhotosEnabled()) {
            view.hideContactInfo()
        } else {
            view.showContactInfo()
        }
    }
}
