package pin

/** The parental-control screen for an account that has a PIN (the settings menu's pin_enabled branch). */
typealias CreatePinFragment2 = app.parentalcontrol.ParentalControlOptionsFragment
