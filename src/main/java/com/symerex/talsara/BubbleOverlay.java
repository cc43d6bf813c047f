/*
 * Serves only as a holder for the keyword enum; the private constructor keeps it from being
 * instantiated.
 */
package com.symerex.talsara;

/** The views of the seek bar's thumbnail bubble, which a host maps to its own view ids. */
public final class BubbleOverlay {
    public enum BUBBLE_RESID_KEYWORD {
        seekbar,
        bubble_cell_root,
        bubble_fade_in_img,
        bubble_fade_out_img,
        bubble_time_text
    }

    private BubbleOverlay() {
    }
}
