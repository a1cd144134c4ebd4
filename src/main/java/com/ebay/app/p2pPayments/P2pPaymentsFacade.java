package com.ebay.app.p2pPayments;

import com.ebay.core.interfaces.AppSettingsCoreInterface;
import com.ebay.core.interfaces.SessionInterface;

/**
 * The signed-in user as the payments API sees them: the id under which the user's PayPal link and
 * funding options are kept.
 */
public class P2pPaymentsFacade {
    private final SessionInterface session;
    private final AppSettingsCoreInterface appSettings;

    public P2pPaymentsFacade(SessionInterface session, AppSettingsCoreInterface appSettings) {
        this.session = session;
        this.appSettings = appSettings;
    }

    public String getId() {
        return session.getUserId();
    }
}
