package com.symerex.client.rest;

import com.symerex.client.rest.data.OperatorList;

import retrofit2.http.GET;

import rx.Single;

public interface OperatorAPI {

    /**
     * Path is fixed; the call is declared with the Single type from the rx package.
     */
    String GET_OPERATOR_VIDS_LIST = "/platform/v1/vid/smalloperator";

    /**
     * Retrieves list of operators
     *
     * @return Response object parsed into OperatorList
     */
    @GET(GET_OPERATOR_VIDS_LIST)
    Single<OperatorList> getOperatorVidList();
}
