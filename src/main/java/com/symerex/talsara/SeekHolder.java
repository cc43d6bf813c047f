package com.symerex.talsara;

/** Holds the seek that a LoadingSeekLoader reports its results to. */
public final class SeekHolder implements LoadingSeekLoader.HolderSource {
    public final MobiTalsaRa seek;

    public SeekHolder(MobiTalsaRa seek) {
        this.seek = seek;
    }
}
