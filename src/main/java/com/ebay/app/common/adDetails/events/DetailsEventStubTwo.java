/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ebay.app.common.adDetails.events;

public class DetailsEventStubTwo {

}
