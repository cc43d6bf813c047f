// Stand-in for Login with Amazon's AuthorizeRequest: the scopes and options of an interactive authorization.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthorizeRequest {
    private final RequestContext requestContext;
    private final List<Scope> scopes = new ArrayList<>();
    private boolean shouldReturnUserData = true;
    private boolean showProgress;

    AuthorizeRequest(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public boolean shouldReturnUserData() {
        return shouldReturnUserData;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public static final class Builder {
        private final AuthorizeRequest request;

        public Builder(RequestContext requestContext) {
            request = new AuthorizeRequest(requestContext);
        }

        public Builder addScopes(Scope... scopes) {
            Collections.addAll(request.scopes, scopes);
            return this;
        }

        public Builder shouldReturnUserData(boolean shouldReturnUserData) {
            request.shouldReturnUserData = shouldReturnUserData;
            return this;
        }

        public Builder showProgress(boolean showProgress) {
            request.showProgress = showProgress;
            return this;
        }

        public AuthorizeRequest build() {
            return request;
        }
    }
}
