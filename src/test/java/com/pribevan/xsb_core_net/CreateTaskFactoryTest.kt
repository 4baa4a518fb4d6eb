/*
 * Exercises CreateTaskFactory against the news API server that Host starts. It covers a task run
 * with its own callback, results routed to a tag's annotated methods by request code, success flag
 * and cache flag, and requests parked until a session exists. It also covers failing session
 * starts, the four cache modes, three body encodings and cancellation by tag.
 */
package com.pribevan.xsb_core_net

import com.core.network.ApiManager
import com.core.network.BaseTask
import com.core.network.callback.ApiCallback
import com.pribevan.mvp.Api
import com.pribevan.xsb_core_net.annotation.GET
import com.pribevan.xsb_core_net.annotation.JSONPARAMS
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache.CacheMode
import com.pribevan.xsb_core_net.annotation.MvpNetResult
import com.pribevan.xsb_core_net.annotation.PARAMS
import com.pribevan.xsb_core_net.annotation.POST
import com.pribevan.xsb_core_net.annotation.UPLOAD
import com.pribevan.xsb_core_net.application.XSBCoreApplication
import com.pribevan.xsb_core_net.basebean.BaseRequest
import com.pribevan.xsb_core_net.basebean.InitSessionResponse
import com.pribevan.xsb_core_net.basebean.RT
import com.pribevan.xsb_core_net.factory.CreateTaskFactory
import com.sun.net.httpserver.HttpServer
import com.tormenix.xsb_longmedia.Host
import com.tormenix.xsb_longmedia.HostTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * Service methods that the factory turns into tasks; paths come from the annotation value, or from
 * a string resource for initSession.
 */
interface TestApi {
    @GET("api/listen/%s")
    fun listen(@PARAMS what: String): BaseTask<RT<String>>

    @POST(urlRes = R.string.init_session_path)
    fun initSession(): BaseTask<RT<InitSessionResponse>>

    /**
     * The four cache methods share one path, so they read and write the same cached reply.
     */
    @MvpNetIsCache(cacheMode = CacheMode.ONLY_TO_CACHE) @GET("api/listen/time")
    fun toCache(): BaseTask<RT<String>>

    @MvpNetIsCache(cacheMode = CacheMode.FIRST) @GET("api/listen/time")
    fun first(): BaseTask<RT<String>>

    @MvpNetIsCache(cacheMode = CacheMode.AFTER) @GET("api/listen/time")
    fun after(): BaseTask<RT<String>>

    @MvpNetIsCache(cacheMode = CacheMode.ONLY_IF_SUCCESS) @GET("api/listen/time")
    fun onlyIfSuccess(): BaseTask<RT<String>>

    /**
     * Map values are file paths; the test expects a multipart part carrying the file's name and
     * bytes.
     */
    @UPLOAD("upload")
    fun upload(files: Map<String, String>): BaseTask<RT<String>>

    @POST("json")
    fun json(@JSONPARAMS body: Map<String, Any>): BaseTask<RT<String>>
}

/** A tag whose result methods record what reaches them. */
class Receiver {
    val got = ArrayList<String>()

    /**
     * Request code 1 has three result methods, picked by the success and cache flags.
     */
    @MvpNetResult(netRequestCode = 1)
    fun ok(data: String) = got.add("ok:$data")

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    fun fail(message: String, code: Int) = got.add("fail:$code")

    @MvpNetResult(netRequestCode = 1, isFromCache = true)
    fun cached(data: String) = got.add("cache:$data")

    /**
     * Request code 2 also receives the params object passed to createTask.
     */
    @MvpNetResult(netRequestCode = 2)
    fun withParams(data: String, params: Any) = got.add("params:$data:$params")

    fun next(count: Int): List<String> {
        // Waits for a count rather than asserting one, so results that arrive after the copy stay
        // in got for the next call.
        Host.waitFor { got.size >= count }
        return got.toList().also { got.clear() }
    }
}

@RunWith(RobolectricTestRunner::class)
class CreateTaskFactoryTest : HostTest() {
    /**
     * Getters read again on each use, so every test gets its own application instance and a fresh
     * service object.
     */
    private val app get() = XSBCoreApplication.getInstance()
    private val api get() = CreateTaskFactory.createService(TestApi::class.java)
    private val tag = Receiver()

    /**
     * LongMediaApplication requests a session in onCreate; waiting here keeps the tests from
     * racing it.
     */
    @Before
    fun session() = Host.waitForSession()

    /**
     * The socket closes when use ends, so the URL points at a port nothing listens on.
     */
    private fun closedPortUrl() = ServerSocket(0).use { "http://localhost:${it.localPort}/" }

    @Test
    fun serviceTaskDeliversTheServersReply() {
        var session: RT<InitSessionResponse>? = null
        api.initSession().setCallback { session = it }.exe()
        Host.waitFor { session != null }
        // Code 0 is then accepted by initSessionIdSuccess, so successCode is 0.
        assertEquals(0, session!!.code)
        assertTrue(app.initSessionIdSuccess(session))
        CreateTaskFactory.createTask(tag, api.listen("report"), 1)
        assertEquals(listOf("ok:1"), tag.next(1))
        CreateTaskFactory.createTask(tag, "x", api.listen("time"), 2)
        assertEquals(listOf("params:1:x"), tag.next(1))
    }

    @Test
    fun requestsWithoutSessionWaitForIt() {
        // With no session, the expected ok:0 shows that the request still runs once a new session
        // arrives, and the parked list is empty afterwards.
        app.clearSessionId()
        CreateTaskFactory.createTask(tag, CreateTaskFactory.createService(Api::class.java).getListenNewsTime(), 1)
        Host.idle(500)
        assertEquals(listOf("ok:0"), tag.next(1))
        assertTrue(app.taskBeanWithNoSession.isEmpty())
    }

    @Test
    fun refusedOrSilentSessionFailsTheWaitingRequests() {
        // Backlog 1 on loopback: the system accepts the connection but nothing answers, unlike the
        // closed port, which refuses it.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            for (url in listOf(closedPortUrl(), "http://localhost:${silent.localPort}/")) {
                ApiManager.setBaseUrl(url)
                app.clearSessionId()
                CreateTaskFactory.createTask(tag, api.listen("time"), 1)
                Host.idle(500)
                // The silent server gets 2000 ms more looper time before its failure is expected.
                if (url.endsWith("${silent.localPort}/")) Host.idle(2000)
                // Either way the waiting request fails with code -1 and no session request stays
                // queued.
                assertEquals(listOf("fail:-1"), tag.next(1))
                assertTrue(!CreateTaskFactory.isInitSessionQueued())
            }
        }
    }

    @Test
    fun cacheModes() {
        // ONLY_TO_CACHE delivers the reply once as a plain success and stores it.
        CreateTaskFactory.createTask(tag, api.toCache(), 1)
        assertEquals(listOf("ok:0"), tag.next(1))
        CreateTaskFactory.createTask(tag, api.listen("report"), 1)
        tag.next(1)
        CreateTaskFactory.createTask(tag, api.onlyIfSuccess(), 1)
        // ONLY_IF_SUCCESS hands out both the cached and the fresh reply, in either order, hence
        // the set.
        assertEquals(setOf("cache:0", "ok:0"), tag.next(2).toSet())
        CreateTaskFactory.createTask(tag, api.first(), 1)
        // FIRST yields three results here: the cached one and two fresh ones.
        assertEquals(setOf("cache:0", "ok:0", "ok:1"), tag.next(3).toSet())
        val session = app.sessionId
        // RT's code defaults to 0, so this reply counts as a success and installs an unknown
        // session id.
        app.initSessionIdSuccess(RT<InitSessionResponse>().apply { data = InitSessionResponse().apply { sessionId = "expired" } })
        CreateTaskFactory.createTask(tag, api.after(), 1)
        // With that id the AFTER request gets only the failure 10020, with no cache delivery.
        assertEquals(listOf("fail:10020"), tag.next(1))
        app.initSessionIdSuccess(RT<InitSessionResponse>().apply { data = InitSessionResponse().apply { sessionId = session } })
        // With the session restored and the server unreachable, AFTER still yields a cached and a
        // plain result, both carrying 1.
        ApiManager.setBaseUrl(closedPortUrl())
        CreateTaskFactory.createTask(tag, api.after(), 1)
        assertEquals(setOf("cache:1", "ok:1"), tag.next(2).toSet())
        // Once the cache is emptied, ONLY_IF_SUCCESS has nothing cached to add.
        CreateTaskFactory.clearAllCache()
        ApiManager.setBaseUrl(Host.server.baseUrl())
        CreateTaskFactory.createTask(tag, api.onlyIfSuccess(), 1)
        assertEquals(listOf("ok:1"), tag.next(1))
    }

    @Test
    fun bodiesCallbacksAndCancel() {
        val bodies = ArrayList<String>()
        // A loopback capture server records each request's path and body and answers every call
        // with code 0 and data done.
        val capture = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                synchronized(bodies) { bodies += exchange.requestURI.path + " " + String(exchange.requestBody.readAllBytes()) }
                val reply = """{"code":0,"data":"done"}""".toByteArray()
                exchange.sendResponseHeaders(200, reply.size.toLong())
                exchange.responseBody.use { it.write(reply) }
            }
            start()
        }
        ApiManager.setBaseUrl("http://localhost:${capture.address.port}/")
        val file = File.createTempFile("photo", ".jpg").apply { writeText("JPEG-BYTES") }
        val events = ArrayList<String>()
        val callback = object : ApiCallback<RT<String>> {
            override fun onSuccess(t: RT<String>) = synchronized(events) { events += "success:${t.data}" }
            override fun onError(errorMsg: String, code: Int) = synchronized(events) { events += "error:$code" }
            override fun onCancel() = synchronized(events) { events += "cancel" }
        }
        api.upload(mapOf("photo" to file.path)).setCallback(callback).exe()
        api.json(mapOf("id" to 7)).setCallback(callback).exe()
        // An anonymous BaseRequest subclass: its field is sent as a form field, URL-encoded as
        // name=a+b, to the path form.
        CreateTaskFactory.createTask<Any, String>(tag, "form", object : BaseRequest() { val name = "a b" }, callback)
        Host.waitFor { events.size == 3 }
        // Tagged with the test itself, so removeApiCall cancels it before a reply is delivered and
        // only onCancel reaches the callback.
        CreateTaskFactory.createTask<Any, String>(this, "slow", mapOf<String, Any>(), callback)
        CreateTaskFactory.removeApiCall(this)
        Host.waitFor { events.size == 4 }
        capture.stop(0)
        // Three successes, then the cancel in place of a fourth success.
        assertEquals(listOf("success:done", "success:done", "success:done", "cancel"), events)
        assertTrue(bodies.any { it.startsWith("/upload ") && "filename=\"${file.name}\"" in it && "JPEG-BYTES" in it })
        assertTrue(bodies.contains("/json {\"id\":7}"))
        assertTrue(bodies.contains("/form name=a+b"))
    }
}
