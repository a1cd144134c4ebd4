package com.ebay.app.common.config;

/**
 * The process-wide handler of the backend's (KAPI) experiments; the configuration hands it out.
 */
public class KapiExperimentHandler {
    private static final KapiExperimentHandler INSTANCE = new KapiExperimentHandler();

    public static KapiExperimentHandler getInstance() {
        return INSTANCE;
    }
}
