package eas

/** The EAS alert manager (its poll delay and client config), under the name the poll reset gives it. */
typealias EasPollState = app.eas.alert.Disposable
