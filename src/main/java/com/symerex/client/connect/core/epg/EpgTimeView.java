/*
 * Guide view that can also highlight a program and reset itself.
 */
package com.symerex.client.connect.core.epg;

public interface EpgTimeView extends EpgView {
    void highlightProgram(ProgramWrapper programWrapper);

    void reset();
}
