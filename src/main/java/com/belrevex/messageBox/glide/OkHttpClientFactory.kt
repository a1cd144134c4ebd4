/*
 * Builds OkHttp clients limited to two TLS connection specs plus plain HTTP. Each TLS spec keeps
 * its base settings, but its cipher suite list is replaced by the six GCM suites followed by that
 * spec's own suites.
 */
package com.belrevex.messageBox.glide

import okhttp3.CipherSuite
import okhttp3.CipherSuite.Companion.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
import okhttp3.CipherSuite.Companion.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384
import okhttp3.CipherSuite.Companion.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
import okhttp3.CipherSuite.Companion.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384
import okhttp3.CipherSuite.Companion.TLS_RSA_WITH_AES_128_GCM_SHA256
import okhttp3.CipherSuite.Companion.TLS_RSA_WITH_AES_256_GCM_SHA384
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

class OkHttpClientFactory {

    /**
     * The client is not cached: every read builds and returns a new one.
     */
    val client: OkHttpClient
        get() = buildClient()

    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val specialForImages = arrayOf(TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, TLS_DHE_RSA_WITH_AES_256_GCM_SHA384, TLS_RSA_WITH_AES_256_GCM_SHA384, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, TLS_RSA_WITH_AES_128_GCM_SHA256)
        val modernTls = ConnectionSpec.MODERN_TLS.cipherSuites!!.toTypedArray()
        val compatibleTls = ConnectionSpec.COMPATIBLE_TLS.cipherSuites!!.toTypedArray()
        val modernTlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).cipherSuites(*intersectSuites(specialForImages,modernTls)!!).build()
        val comaptibleTlsSpec = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS).cipherSuites(*intersectSuites(specialForImages,compatibleTls)!!).build()
        // CLEARTEXT is included so that plain http URLs are allowed; without it such requests
        // would fail.
        builder.connectionSpecs(listOf(modernTlsSpec, comaptibleTlsSpec, ConnectionSpec.CLEARTEXT))
        return builder.build()
    }

    /**
     * Returns a copy of whichever array is non-null, or the first followed by the second when both
     * are, or null when neither is. With the 6 listed suites and a spec holding n, the result has
     * 6 + n entries, repeated suites included.
     */
    private fun intersectSuites(specialForImages: Array<CipherSuite>?, modernTls: Array<CipherSuite>?): Array<CipherSuite>? {
        return when{
            specialForImages != null && modernTls == null -> specialForImages.clone()
            specialForImages == null && modernTls != null -> modernTls.clone()
            specialForImages != null && modernTls != null -> specialForImages.plus(modernTls)
            else -> null
        }
    }
}
