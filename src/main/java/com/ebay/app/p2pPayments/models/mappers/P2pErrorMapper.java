/*
 * Converts raw P2P errors into P2pError, copying code, message and details.
 */
package com.ebay.app.p2pPayments.models.mappers;

import com.ebay.app.common.network.RawMapper;
import com.ebay.app.common.networking.api.ApiErrors;
import com.ebay.app.p2pPayments.models.P2pError;
import com.ebay.app.p2pPayments.models.raw.RawP2pError;

public class P2pErrorMapper implements RawMapper {

    @Override
    public Object mapFromRaw(Object raw) {
        return mapRawError((RawP2pError) raw);
    }

    public P2pError mapRawError(RawP2pError rawError) {
        // A null raw error is replaced by one carrying the generic server-error message, so a
        // P2pError is still built.
        if (rawError == null)
            rawError = RawP2pError.fromMessage(ApiErrors.getServerErrorMessage());

        return P2pError.builder().setCode(rawError.getCode()).setMessage(rawError.getMessage()).setDetails(rawError.getDetails()).build();
    }
}
