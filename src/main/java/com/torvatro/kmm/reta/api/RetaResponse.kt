package com.torvatro.kmm.reta.api

/**
 * response to action
 */
data class RetaResponse (val isSuccess: Boolean = false,
                         val operationCode: Int,
                         val httpErrorCode: Int = -1,
                         val errorMessage: String = "",
                         val isException: Boolean = false,
                         val exceptionClassName: String = "")
