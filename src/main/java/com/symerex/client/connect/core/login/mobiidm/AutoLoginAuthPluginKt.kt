/*
 * File-private strings naming three managed set-top-box models and the generic FRC1-MOBI model
 * name.
 */
@file:JvmName("AutoLoginAuthPluginKt")

package com.symerex.client.connect.core.login.mobiidm

private const val FRC1_BUCKEYE_MODEL = "MOBI-Buckeye"

private const val FRC1_SECTV_MODEL = "MOBI-SECTV"

private const val FRC1_SHENTEL_MODEL = "FRC1-SHENTEL"

private const val FRC1_MOBI_MODEL = "FRC1-MOBI"
