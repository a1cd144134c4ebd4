package com.ebay.app.testing

import android.content.Intent
import android.os.Looper
import com.ebay.app.common.networking.AuthHeaders
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserAuthentication
import com.ebay.kijiji.it.NetworkSetup
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/**
 * The replacement server for the account and post-ad tests, one for all of them: the app's network
 * singletons keep the port they first read, so a later test class serves on that same port again.
 */
private val server: ClassifiedsServer by lazy {
    System.getProperty(NetworkSetup.SERVER_PORT_PROPERTY)?.toIntOrNull()
        ?.let { runCatching { ClassifiedsServer.start(it, "bogus:bogus") }.getOrNull() }
        ?: ClassifiedsServer.start("bogus:bogus").also { System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, it.port.toString()) }
}

fun startServer(): ClassifiedsServer = server

/** A user the server knows, registered straight on the server (what registration is for is its own test). */
fun ClassifiedsServer.registerUser(email: String, password: String) {
    val request = Request.Builder()
        .url("http://localhost:$port/${ClassifiedsServer.CAPI_PATH}/users/register?userName=$email")
        .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
        .header("X-ECG-Password", password)
        .post("<user-registration/>".toRequestBody())
        .build()
    OkHttpClient().newCall(request).execute().use { check(it.isSuccessful || it.code == 409) { it.toString() } }
}

/**
 * Runs the main looper while the app's background work finishes, until it starts an activity (returned)
 * or [done] holds; a [done] that is given is waited for up to 30 s, as a busy machine answers slowly.
 */
fun settle(done: (() -> Boolean)? = null): Intent? {
    val app = RuntimeEnvironment.getApplication()
    val end = System.nanoTime() + Duration.ofSeconds(30).toNanos()
    var round = 0
    while (round++ < 50 || done != null && System.nanoTime() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        shadowOf(app).nextStartedActivity?.let { return it }
        if (done?.invoke() == true) return null
        Thread.sleep(40)
    }
    return null
}

/** Signs a known user in through the app's UserManager, as the log-in screen does, and waits for the session. */
fun logIn(email: String, password: String) {
    UserManager.getInstance().login(email, password, object : ApiCallback<UserAuthentication>() {
        override fun onSuccess(response: UserAuthentication) {}
        override fun onFail(apiError: ApiErrorResult) {}
    })
    settle { UserManager.getInstance().isLoggedIn }
}

/** A call to the server's JSON API as the signed-in user: a POST when a body is given. */
fun papiCall(path: String, body: String? = null) = OkHttpClient().newCall(
    Request.Builder().url("http://localhost:${server.port}/${ClassifiedsServer.PAPI_PATH}/$path")
        .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
        .header("X-ECG-Authorization-User", AuthHeaders().authorizationHeaderIfLoggedIn)
        .apply { if (body != null) post(body.toRequestBody()) }
        .build()
).execute()
