@file:JvmName("AutocaptureClaimsKt")

package dev.brimelor.autograph.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * See [AutocaptureClaims]. `null` when no claims are provided, in which case
 * [registerAutocaptureClaim] leaves the modifier unchanged.
 */
public val LocalAutocaptureClaims: ProvidableCompositionLocal<AutocaptureClaims?> =
    staticCompositionLocalOf { null }

/**
 * Registers this node's window bounds in the current [AutocaptureClaims] under [kind],
 * using a stable per-call-site key.
 *
 * Clears its own claim on departure (`DisposableEffect.onDispose`), so a node removed
 * from composition does not leave a stale claim behind.
 */
@Composable
public fun Modifier.registerAutocaptureClaim(kind: AutocaptureClaimKind): Modifier {
    // Without claims, nothing is registered or removed.
    val claims = LocalAutocaptureClaims.current ?: return this
    // The identity object survives recomposition, so each registration keeps one key.
    val key = remember { Any() }
    // Keyed on kind too: when it changes, the old effect's onDispose removes the entry under the
    // old kind.
    DisposableEffect(claims, key, kind) {
        onDispose { claims.remove(key, kind) }
    }
    return this.onGloballyPositioned { coordinates ->
        claims.put(key, kind, coordinates.boundsInWindow())
    }
}
