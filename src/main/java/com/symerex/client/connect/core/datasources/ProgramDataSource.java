/*
 * Looks up one program's details by its id string through RecordingManager, maps the single result
 * with ResponseMapper and emits it as an Observable. DeferredAction, built with this source, runs
 * once the stream completes or fails.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.recording.RecordingManager;

/**
 * Program data source implementation which fetch program detail by program id.
 */
public final class ProgramDataSource extends ContentDataSource {

    
    public ProgramDataSource() {
        super(Type.PROGRAM, String.class);
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable fetch(Object args) {

        String ref_id = (String) args;

        rx.Single response =
                RecordingManager.INSTANCE.getProgramDetails(ref_id);

        return response
                .map(new ResponseMapper(4)).toObservable()
                .doOnTerminate(new DeferredAction(this, 0));
    }


}
