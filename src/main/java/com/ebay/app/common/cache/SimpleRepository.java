/*
 * A cached repository whose raw network type is its cached type, passed through unchanged.
 */
package com.ebay.app.common.cache;

public abstract class SimpleRepository<T> extends CachedRepository<T, T> {

	protected SimpleRepository() {}

	@Override
	protected T convertRaw(T rawObject) {
		return rawObject;
	}
}
