/*
 * A smoke test that launches a fresh app, lets it run 1.5 s longer, draws the decor view into
 * target/start-screen.png and passes if any text is visible. NATIVE graphics mode makes draw
 * produce real pixels.
 */
package com.selvonor

import android.graphics.Bitmap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: the app as a fresh install opens it. Saves a screenshot and prints the texts on screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        launch()
        settle(1500)
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from receiving a zero size when the window has not
        // been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Texts on screen: " + texts())
        assertTrue(texts().isNotEmpty())
    }
}
