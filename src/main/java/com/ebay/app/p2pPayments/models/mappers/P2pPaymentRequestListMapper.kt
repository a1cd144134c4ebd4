/*
 * Converts a raw request list into a P2pPaymentRequestList as an RxJava Function, so it can be
 * used in flatMap on a raw stream.
 */
package com.ebay.app.p2pPayments.models.mappers

import com.ebay.app.p2pPayments.models.P2pPaymentRequestList
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequestList
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class P2pPaymentRequestListMapper: Function<RawP2pPaymentRequestList, SingleSource<P2pPaymentRequestList>> {

    override fun apply(rawP2pPaymentRequestList: RawP2pPaymentRequestList): SingleSource<P2pPaymentRequestList> {
        val paymentMapper = P2pPaymentMapper()
        // One P2pPaymentMapper maps the raw requests in order, and toList collects them into a
        // Single. An empty raw list gives an empty request list, and an exception from the mapper
        // makes the Single fail.
        return Flowable.fromIterable(rawP2pPaymentRequestList.requests)
            .map { rawP2pPaymentRequest -> paymentMapper.map(rawP2pPaymentRequest) }
            .toList()
            .flatMap { p2pPaymentRequests -> Single.just(P2pPaymentRequestList(p2pPaymentRequests)) }
    }
}
