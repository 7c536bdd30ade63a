package dev.brimelor.autograph.compose

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

/**
 * Window-space bounds of claimed regions, keyed per registration and split by
 * [AutocaptureClaimKind]. Backed by snapshot state maps so any number of
 * concurrently-live registrations can be tracked at once.
 */
public class AutocaptureClaims {
    /**
     * Keys are opaque identity objects; each live registration holds one entry.
     */
    public val ignored: SnapshotStateMap<Any, Rect> = mutableStateMapOf()
    public val instrumented: SnapshotStateMap<Any, Rect> = mutableStateMapOf()

    private fun mapFor(kind: AutocaptureClaimKind): SnapshotStateMap<Any, Rect> =
        when (kind) {
            AutocaptureClaimKind.IGNORED -> ignored
            AutocaptureClaimKind.INSTRUMENTED -> instrumented
        }

    /**
     * Replaces earlier bounds for the same key, keeping one entry per registration.
     */
    public fun put(key: Any, kind: AutocaptureClaimKind, bounds: Rect) {
        mapFor(kind)[key] = bounds
    }

    /**
     * Needs the kind given to put; an absent key or the other kind changes nothing.
     */
    public fun remove(key: Any, kind: AutocaptureClaimKind) {
        mapFor(kind).remove(key)
    }
}
