package com.ebay.app.common.config

/**
 * Which backend API serves each kind of call. apiType is the app's main API and picks the error
 * body format; the other types are kept in the order ApiRegistry.ApiConfigBuilder passes them.
 */
class ApiConfig(
        val apiType: ApiType,
        val apiTypeB: ApiType,
        val apiTypeC: ApiType,
        val apiTypeD: ApiType,
        val apiTypeE: ApiType,
        val apiTypeF: ApiType,
        val apiTypeG: ApiType,
        val apiTypeH: ApiType,
        val apiTypeI: ApiType,
        val apiTypeJ: ApiType,
        val apiTypeK: ApiType,
        val apiTypeL: ApiType,
        val apiTypeM: ApiType,
        val apiTypeN: ApiType,
        val apiTypeO: ApiType,
        val apiTypeP: ApiType,
        val apiTypeQ: ApiType,
        val apiTypeR: ApiType,
        val apiTypeS: ApiType,
        val apiTypeT: ApiType,
        val apiTypeU: ApiType,
        val apiTypeV: ApiType,
        val apiTypeW: ApiType,
        val apiTypeX: ApiType,
        val apiTypeY: ApiType
) {
    enum class ApiType {
        CAPI,
        PAPI,
        MAPI
    }
}
