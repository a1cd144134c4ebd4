/*
 * Turns the raw funding-options response into a P2pFundingOptionsList and emits it as a Single, so
 * it can be passed to an RxJava flatMap. Before mapping, it checks the app's default shared
 * preferences for a "mockStepUpAuth" key. If the key is present, it ignores the response and
 * returns a step-up-required list whose redirect URI depends on that flag's boolean value.
 * Otherwise it copies the step-up flag and redirect URI, then keeps only option groups and sources
 * that carry the required fields.
 */
package com.ebay.app.p2pPayments.models.mappers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.p2pPayments.models.P2pFundingOption;
import com.ebay.app.p2pPayments.models.P2pFundingOptionsList;
import com.ebay.app.p2pPayments.models.P2pFundingSource;
import com.ebay.app.p2pPayments.models.raw.RawFundingOption;
import com.ebay.app.p2pPayments.models.raw.RawFundingOptionsResponse;
import com.ebay.app.p2pPayments.models.raw.RawFundingSource;
import com.ebay.app.p2pPayments.models.raw.RawOptionsMeta;
import com.ebay.core.logging.Logger;
import com.ebay.core.logging.StringUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class FundingOptionsMapper implements Function<RawFundingOptionsResponse, SingleSource<P2pFundingOptionsList>> {
    @Override
    public SingleSource<P2pFundingOptionsList> apply(RawFundingOptionsResponse rawFundingOptionsResponse) {
        return map(rawFundingOptionsResponse);
    }

    /**
     * When the mock list cannot be built, mockFundingOptions returns null and mapping falls back
     * to the real response.
     */
    public SingleSource<P2pFundingOptionsList> map(RawFundingOptionsResponse rawResponse) {

        // Check for mock
        if (hasMockStepUp()) {
            P2pFundingOptionsList options = mockFundingOptions();

            if (options != null) {
                return Single.just(options);
            }
        }

        return Single.just(buildOptions(rawResponse));
    }

    // builds P2pFundingOptionsList to return from rawResponse
    public P2pFundingOptionsList buildOptions(RawFundingOptionsResponse rawResponse) {

        // rawResponse must be non-null, since it is dereferenced here before any check.
        P2pFundingOptionsList.Builder builder = P2pFundingOptionsList.builder(rawResponse.isStepUpRequired());

        RawOptionsMeta rawMeta = rawResponse.getMeta();
        List<RawFundingOption> rawOptionGroups = rawResponse.getFundingOptions();

        if (rawMeta != null) {
            builder.setRedirectUri(rawMeta.getRedirectUri());
        }

        if (rawOptionGroups != null) {
            List<P2pFundingOption> optionGroups = new ArrayList<>(rawOptionGroups.size());

            for (RawFundingOption rawOptionGroup : rawResponse.getFundingOptions()) {
                String optionId = rawOptionGroup.getOptionId();
                List<RawFundingSource> rawSources = rawOptionGroup.getFundingSources();

                // Groups with a blank id or no sources are dropped silently rather than failing
                // the whole response.
                if (StringUtils.isBlank(optionId) || rawSources == null || rawSources.size() == 0) {
                    // Every option group must contain valid params and at least one source.
                    continue;
                }

                List<P2pFundingSource> sources = new ArrayList<>(rawSources.size());

                for (RawFundingSource rawSource : rawSources) {
                    String fundingId = rawSource.getFundingId();
                    String displayName = rawSource.getDisplayName();
                    Double balance = rawSource.getBalance();
                    // The raw type's text must be one of the four PaymentType names. The
                    // P2pFundingSource constructor throws IllegalArgumentException otherwise, and
                    // that exception is not caught here.
                    String paymentType = rawSource.getType() != null ? rawSource.getType().toString() : null;

                    // Balance is null-checked before it is unboxed into the constructor's double
                    // parameter. displayName is not checked and may be null.
                    if (StringUtils.isBlank(fundingId) || balance == null ||
                            StringUtils.isBlank(paymentType)) {
                        // Every funding source must contain valid params
                        continue;
                    } else {
                        sources.add(new P2pFundingSource(fundingId, paymentType, displayName, balance));
                    }
                }
                // A group whose sources were all rejected is dropped as well. For example, a group
                // with source A (balance 5.0) and source B (balance null) keeps only A, but if
                // both lacked a balance the group would vanish.
                if (sources.size() > 0) {
                    optionGroups.add(new P2pFundingOption(optionId, sources));
                }
            }
            // If every group was dropped, setFundingOptions is never called and the list keeps the
            // builder's default.
            if (optionGroups.size() > 0) {
                builder.setFundingOptions(optionGroups);
            }
        }

        return builder.build();
    }

    private P2pFundingOptionsList mockFundingOptions(){
        final String TAG = Logger.truncateTag("MockStepUpAuth");
        try {
            P2pFundingOptionsList options = P2pFundingOptionsList.builder(true)
                    .setRedirectUri(mockRedirectUri())
                    .build();

            return options;
        } catch (URISyntaxException e) {
            Logger.debug(TAG, "Error setting mock redirect URI", e);
            return null;
        }
    }

    private URI mockRedirectUri() throws URISyntaxException {
        // A missing value would default to true, though hasMockStepUp has already confirmed that
        // the key exists before this runs.
        if (isMockStepUpSuccess()) {
            return new URI("http://stepup-mock.example/success.html");
        } else {
            return new URI("http://stepup-mock.example/failure.html");
        }
    }

    private boolean hasMockStepUp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( AppContext.getContext() );
        return prefs.contains("mockStepUpAuth");
    }

    private boolean isMockStepUpSuccess() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( AppContext.getContext() );
        return prefs.getBoolean("mockStepUpAuth", true); // default to true
    }
}
