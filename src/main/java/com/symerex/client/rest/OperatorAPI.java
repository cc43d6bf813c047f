package com.symerex.client.rest;

import com.symerex.client.rest.data.OperatorList;

import retrofit2.http.GET;

import rx.p_2;

public interface OperatorAPI {

    /**
     * Path is fixed; the call is declared with the p_2 type from the rx package.
     */
    String GET_OPERATOR_VIDS_LIST = "/platform/v1/vid/smalloperator";

    /**
     * Retrieves list of operators
     *
     * @return Response object parsed into OperatorList
     */
    @GET(GET_OPERATOR_VIDS_LIST)
    p_2<OperatorList> getOperatorVidList();
}
