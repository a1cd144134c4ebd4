package com.ebay.app.common.utils;

/**
 * Supplies the current time, so schedules can be checked against a clock that tests can set.
 */
public interface Provider {

    long now();

    class DefaultProvider implements Provider {
        @Override
        public long now() {
            return System.currentTimeMillis();
        }
    }
}
