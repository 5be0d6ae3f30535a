/*
 * Replaces the JVM's default ProxySelector for the rest of the test process; the tests call it
 * from @Before.
 */
package jobs.p.product

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * The detail screens also fetch outside pages (detail.m.tmall.com, h5api.m.taobao.com) through HttpManager:
 * those requests are sent to a closed loopback port, so they fail at once as they do offline, and only the
 * backend stand-in on loopback is reached.
 */
internal fun offline() = ProxySelector.setDefault(object : ProxySelector() {
    override fun select(uri: URI): List<Proxy> =
        if (uri.host == "127.0.0.1") listOf(Proxy.NO_PROXY) else listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))

    // The failure is not acted on.
    override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
})
