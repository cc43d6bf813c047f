package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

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
    public final rx.Observable fetchContent(Object args) {

        String ref_id = (String) args;

        rx.Single response =
                AppManager.sessionHelper.getProgramService().fetchProgram(ref_id);

        // The fetched program is mapped first and then handed to the deferred action bound to this
        // source.
        return rx.Single.a(response
                .h(new ResponseMapper(4)))
                .h(new DeferredAction(this, 0));
    }


}
