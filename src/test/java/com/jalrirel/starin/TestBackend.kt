package com.jalrirel.starin

import android.os.Looper
import backend.BackendServer
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.SaveUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The backend stand-in for tests: one server per class loader, its address set in `starin.api`. */
object TestBackend {
    lateinit var server: BackendServer
        private set
    private val client = OkHttpClient()

    fun start(): BackendServer {
        if (!::server.isInitialized) server = BackendServer.start(0)
        System.setProperty("starin.api", "http://localhost:" + server.port())
        return server
    }

    /** A user logged in through the backend's SMS login; the token is saved in SaveUtil.token. */
    fun signIn(phone: String = "13800138000"): String {
        start()
        val ask = call(Request.Builder().url(ApiConfig.requestValidation + "?mobile=" + phone).build())
        val login = JSONObject()
            .put("app_id", 75).put("mobile", phone).put("msg_id", ask.getString("msg_id"))
            .put("code", server.smsCode(phone)).put("channel", "")
        val answer = call(Request.Builder().url(ApiConfig.requestLoginValidation)
            .post(login.toString().toRequestBody("application/json".toMediaType())).build())
        val token = answer.getString("token")
        SaveUtil.token = token
        return token
    }

    /** Test code alone makes a member (no pay flow ever does): the token's user is one for 30 days. */
    fun makeMember(token: String) {
        val store = field(start(), "store")
        val user = (field(store, "usersByToken") as Map<*, *>)[token]!!
        user.javaClass.getDeclaredField("memberUntil").apply { isAccessible = true }
            .set(user, System.currentTimeMillis() / 1000 + 30 * 86400L)
    }

    private fun field(owner: Any, name: String): Any =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun call(request: Request): JSONObject =
        client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
}

/** Idles Robolectric's main looper until [cond] holds; fails after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}
