/*
 * An AdDetailsViewFactory that adds to and overrides nothing of its parent.
 */
package com.ebay.app.common.adDetails.views;

public class DefaultAdDetailsViewFactory extends AdDetailsViewFactory {
}
