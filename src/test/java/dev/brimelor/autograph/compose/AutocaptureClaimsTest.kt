/*
 * Tests AutocaptureClaims, which keeps one map of key to rectangle per claim kind, and the
 * registerAutocaptureClaim modifier that fills it through LocalAutocaptureClaims. One test drives
 * put and remove directly. Another renders an ImageComposeScene and changes state between renders,
 * checking that a claim follows its node's position, switches kind, and is dropped when the node
 * leaves composition. The last checks that the modifier does nothing when no claims are provided.
 */
package dev.brimelor.autograph.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Density
import dev.brimelor.autograph.compose.AutocaptureClaimKind.IGNORED
import dev.brimelor.autograph.compose.AutocaptureClaimKind.INSTRUMENTED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** A square of [size] pixels that places its children at [x], [y]. */
@Composable
private fun Node(size: Int, modifier: Modifier, x: Int = 0, y: Int = 0, content: @Composable () -> Unit = {}) =
    Layout(content, modifier) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints) }
        // Reports size by size whatever the children measure, and places every child at the same
        // offset x, y within this node.
        layout(size, size) { placeables.forEach { it.place(x, y) } }
    }

class AutocaptureClaimsTest {
    @Test
    fun putReplacesAndRemoveTakesOnlyThatKind() {
        val claims = AutocaptureClaims()
        claims.put("a", IGNORED, Rect(0f, 0f, 1f, 1f))
        // A second put for the same key and kind replaces the first rectangle rather than adding
        // an entry.
        claims.put("a", IGNORED, Rect(0f, 0f, 2f, 2f))
        claims.put("b", INSTRUMENTED, Rect(1f, 1f, 3f, 3f))
        // Removal needs both key and kind to match, so these two calls leave every entry as it
        // was.
        claims.remove("a", INSTRUMENTED)
        claims.remove("c", IGNORED)
        assertEquals(mapOf("a" to Rect(0f, 0f, 2f, 2f)), claims.ignored.toMap())
        claims.remove("a", IGNORED)
        assertEquals(emptyMap<Any, Rect>(), claims.ignored.toMap())
        assertEquals(mapOf("b" to Rect(1f, 1f, 3f, 3f)), claims.instrumented.toMap())
    }

    @Test
    fun modifierTracksBoundsKindAndDeparture() {
        val claims = AutocaptureClaims()
        var x by mutableStateOf(5)
        var kind by mutableStateOf(IGNORED)
        var shown by mutableStateOf(true)
        val other = Rect(10f, 10f, 14f, 14f)
        val scene = ImageComposeScene(100, 100, Density(1f)) {
            CompositionLocalProvider(LocalAutocaptureClaims provides claims) {
                Node(100, Modifier, 10, 10) {
                    Node(80, Modifier, x) { if (shown) Node(20, Modifier.registerAutocaptureClaim(kind)) }
                    Node(4, Modifier.registerAutocaptureClaim(IGNORED))
                }
            }
        }
        scene.render()
        // Outer places the middle node at (10, 10), and the middle node places the leaf at x = 5,
        // so the leaf is 20 px from (15, 10) to (35, 30). The 4 px node sits at (10, 10), matching
        // other.
        assertEquals(setOf(Rect(15f, 10f, 35f, 30f), other), claims.ignored.values.toSet())
        x = 20
        scene.render()
        // With x = 20 the leaf's left edge is 10 + 20 = 30.
        assertEquals(setOf(Rect(30f, 10f, 50f, 30f), other), claims.ignored.values.toSet())
        kind = INSTRUMENTED
        scene.render()
        // Switching kind moves the same bounds out of ignored and into instrumented.
        assertEquals(listOf(other), claims.ignored.values.toList())
        assertEquals(listOf(Rect(30f, 10f, 50f, 30f)), claims.instrumented.values.toList())
        shown = false
        scene.render()
        assertEquals(listOf(other), claims.ignored.values.toList())
        assertEquals(0, claims.instrumented.size)
        scene.close()
    }

    @Test
    fun modifierWithoutClaimsIsUnchanged() {
        var result: Modifier? = null
        // No LocalAutocaptureClaims is provided here.
        val scene = ImageComposeScene(10, 10) { result = Modifier.registerAutocaptureClaim(IGNORED) }
        scene.render()
        // assertSame shows the receiver itself is returned, with no element chained on.
        assertSame(Modifier, result)
        scene.close()
    }
}
