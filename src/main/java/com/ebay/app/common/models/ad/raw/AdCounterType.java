package com.ebay.app.common.models.ad.raw;

/**
 * The counters an ad keeps on the server, named as the API's counter path names them: views of
 * its page, replies, phone calls and map views.
 */
public enum AdCounterType {
    vip,
    reply,
    phone,
    map
}
