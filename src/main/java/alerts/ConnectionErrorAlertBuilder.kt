package alerts

/** The connection-error alert of the TV player is the no-network alert builder. */
typealias ConnectionErrorAlertBuilder = app.error.NoNetworkErrorAlert
