/*
 * Checks the login API and the token it issues against a local backend loaded from
 * stubs/backend/data.json, started before each test and shut down after it. The first test shows
 * that a wrong password is refused with a message while the right one yields a token. The second
 * shows that the profile reports a guest until NetSource.token holds that token.
 */
package com.priremex.app.source

import backend.BackendStandIn
import com.priremex.app.api
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import java.io.File

/** The login job's requests, through the app's own APIs as MagicSource.api hands them out. */
class LoginApiTest {
    private val backend = BackendStandIn(File("../stubs/backend/data.json"))

    @Before
    fun start() {
        System.setProperty("api.host.url", backend.start())
        // The token is cleared so each test starts signed out; the second test's first assertion
        // depends on this.
        NetSource.token = ""
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneSignsIn() {
        // toBlocking().first() waits for the first response, so each assertion sees a finished
        // request.
        val refused = MagicSource.api.login(APIs.LoginBody("13800138000", "wrong1")).toBlocking().first()
        assertFalse(refused.status)
        assertTrue(refused.message.isNotEmpty())

        val signedIn = MagicSource.api.login(APIs.LoginBody("13800138000", "abc123")).toBlocking().first()
        assertTrue(signedIn.status)
        assertTrue(signedIn.data!!.token.isNotEmpty())
    }

    @Test
    fun theProfileNeedsTheTokenThatLoginGave() {
        assertTrue(MagicSource.api.getProfile().toBlocking().first().is_guest)

        NetSource.token = MagicSource.api.login(APIs.LoginBody("13800138000", "abc123")).toBlocking().first().data!!.token
        val profile = MagicSource.api.getProfile().toBlocking().first()
        assertFalse(profile.is_guest)
        assertTrue(profile.status)
    }
}
