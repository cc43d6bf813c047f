// Stands in for the operator backend the app calls over HTTP(S): identity and the OAuth host, core,
// guide, the operator list and the aggregator/PCD tiles. It listens on 127.0.0.1 and is reached as
// the JVM's HTTP and HTTPS proxy (CONNECT, then TLS with a *.tvplatform.test certificate signed by
// a root it makes and trusts through javax.net.ssl.trustStore; it also names google.com, the public-internet
// probe the app makes before it starts), and serves from stubs/server/data.
package server

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class Backend private constructor() {
    /** What the stand-in knows and keeps: users, tokens, profiles, recordings ... */
    val store = Store()
    private val guide = Guide(store)
    private val routes = Identity(store).routes + Core(store).routes + guide.routes + Tiles(store, guide).routes
    private val https = MockWebServer()
    private val http = MockWebServer()
    private val saved = mutableMapOf<String, String?>()

    /** Each call answered, oldest first: "METHOD /path?query -> status error_code", to see what the app sent and got. */
    val calls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** The port of the HTTPS proxy (CONNECT then TLS); [httpPort] serves plain HTTP requests. */
    val port: Int get() = https.port
    val httpPort: Int get() = http.port

    private fun listen(): Backend {
        https.useHttps(serverCerts.sslSocketFactory(), true)
        for (server in listOf(https, http)) {
            server.protocols = listOf(Protocol.HTTP_1_1)
            server.dispatcher = Router(server === https)
            server.start(InetAddress.getByName("127.0.0.1"), 0)
        }
        setProperty("https.proxyHost", "127.0.0.1")
        setProperty("https.proxyPort", https.port.toString())
        setProperty("http.proxyHost", "127.0.0.1")
        setProperty("http.proxyPort", http.port.toString())
        setProperty("javax.net.ssl.trustStore", trustStore.absolutePath)
        setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return this
    }

    private fun setProperty(name: String, value: String) {
        if (name !in saved) saved[name] = System.getProperty(name)
        System.setProperty(name, value)
    }

    /** Stops both listeners and gives the JVM properties back their earlier values. */
    fun stop() {
        https.shutdown()
        http.shutdown()
        saved.forEach { (name, value) -> if (value == null) System.clearProperty(name) else System.setProperty(name, value) }
        saved.clear()
    }

    private inner class Router(private val tunnel: Boolean) : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            if (request.method == "CONNECT") return MockResponse().clearHeaders().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            val call = Call(request)
            return answer(call).also { r ->
                val code = r.getBody()?.takeIf { r.status.contains(" 4") || r.status.contains(" 5") }?.clone()?.readUtf8()
                    ?.let { Regex("\"error_code\":\"([^\"]*)").find(it)?.groupValues?.get(1) }.orEmpty()
                calls += "${call.method} ${call.url.host}${call.url.encodedPath}${call.url.encodedQuery?.let { "?$it" } ?: ""} -> ${r.status.split(' ').getOrNull(1)} $code".trim()
            }
        }

        private fun answer(call: Call): MockResponse {
            for (route in routes) {
                val params = route.match(call) ?: continue
                call.params = params
                params["cpv"]?.let { if (it !in store.vids) return Http.error(404, "CORE4040", "Unknown operator product $it") }
                return try {
                    route.handler(call)
                } catch (e: Exception) {
                    Http.error(400, "CORE4000", e.toString())
                }
            }
            return Http.error(404, "CORE4041", "No such resource ${call.method} ${call.path}")
        }

        /** MockWebServer asks this before a connection's first request: the HTTPS port tunnels. */
        override fun peek(): MockResponse =
            if (tunnel) MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) else super.peek()
    }

    companion object {
        private const val PASSWORD = "tvplatform"

        // One root and one trust store for the JVM, so clients built while an earlier stand-in ran still trust a later one.
        private val root = HeldCertificate.Builder().certificateAuthority(0).commonName("tvplatform stand-in root").build()
        private val serverCerts = HeldCertificate.Builder().signedBy(root).commonName("*.tvplatform.test")
            .addSubjectAlternativeName("*.tvplatform.test").addSubjectAlternativeName("tvplatform.test").addSubjectAlternativeName("google.com").build()
            .let { HandshakeCertificates.Builder().heldCertificate(it, root.certificate).build() }
        private val trustStore: File = File.createTempFile("tvplatform-trust", ".p12").apply {
            deleteOnExit()
            KeyStore.getInstance("PKCS12").also { ks ->
                ks.load(null, null)
                ks.setCertificateEntry("tvplatform-root", root.certificate)
                outputStream().use { ks.store(it, PASSWORD.toCharArray()) }
            }
        }

        /** Starts the stand-in and points the JVM's proxies and trust store at it. */
        @JvmStatic
        fun start(): Backend = Backend().listen()
    }
}
