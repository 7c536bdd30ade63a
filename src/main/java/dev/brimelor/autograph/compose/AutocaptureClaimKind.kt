package dev.brimelor.autograph.compose

/**
 * Decides which map of [AutocaptureClaims] (`ignored` vs. `instrumented`) a
 * registered region lands in.
 */
public enum class AutocaptureClaimKind {
    /** Region registered in [AutocaptureClaims.ignored]. */
    IGNORED,

    /** Region registered in [AutocaptureClaims.instrumented]. */
    INSTRUMENTED
}
