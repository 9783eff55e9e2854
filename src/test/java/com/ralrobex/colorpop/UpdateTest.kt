package com.ralrobex.colorpop

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val apk = ByteArray(100_000) { it.toByte() }
    private val asked = CountDownLatch(1)
    private lateinit var server: HttpServer
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun start(versionCode: Int, fileStatus: Int) {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        fun serve(path: String, status: Int, body: () -> ByteArray) = server.createContext(path) {
            val bytes = body()
            it.sendResponseHeaders(status, bytes.size.toLong())
            it.responseBody.use { out -> out.write(bytes) }
        }
        serve("/update", 200) {
            asked.countDown()
            """{"versionCode":$versionCode,"versionName":"2.0","notes":"Brighter colours","downloadUrl":"$base/app.apk"}""".toByteArray()
        }
        serve("/app.apk", fileStatus) { if (fileStatus == 200) apk else "no".toByteArray() }
        server.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData.putString("com.ralrobex.colorpop.UPDATE_URL", "$base/update")
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun stop() {
        scenario.close()
        server.stop(0)
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun newerReleaseShowsCardAndInstallNowHandsDownloadToInstaller() {
        start(2, 200)
        waitForText("New Update Available (v2.0)")
        compose.onNodeWithText("Brighter colours").assertExists()
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Install Now").performClick()
        lateinit var intent: Intent
        scenario.onActivity { activity ->
            compose.waitUntil(10_000) { shadowOf(activity).peekNextStartedActivity() != null }
            intent = shadowOf(activity).nextStartedActivity
        }
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("Downloading... 100%").assertExists()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val file = File(context.cacheDir, "updates/update.apk")
        assertArrayEquals(apk, file.readBytes())
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(FileProvider.getUriForFile(context, "com.ralrobex.colorpop.fileprovider", file), intent.data)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("Install Now").assertDoesNotExist()
    }

    @Test
    fun failedDownloadShowsErrorThenLaterDismisses() {
        start(2, 404)
        waitForText("New Update Available")
        compose.onNodeWithText("Install Now").performClick()
        waitForText("Download failed: ")
        compose.onNodeWithText("Install Now").assertIsEnabled()
        compose.onNodeWithText("Later").assertIsEnabled().performClick()
        compose.onNodeWithText("New Update Available", substring = true).assertDoesNotExist()
    }

    @Test
    fun sameVersionShowsNoCard() {
        start(1, 200)
        assertTrue(asked.await(10, TimeUnit.SECONDS))
        Thread.sleep(500)
        compose.waitForIdle()
        compose.onNodeWithText("New Update Available", substring = true).assertDoesNotExist()
    }
}
