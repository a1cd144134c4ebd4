package com.ebay.app.cas;

/**
 * Market settings for CAS (commerce ads from partner shops). The default has none.
 */
public interface CasConfig {

    class Default implements CasConfig {
    }
}
