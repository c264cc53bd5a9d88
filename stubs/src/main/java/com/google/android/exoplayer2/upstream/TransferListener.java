// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the transfer listener type.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
