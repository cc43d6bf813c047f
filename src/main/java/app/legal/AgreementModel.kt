/*
 * Carries a consent prompt's enabled flag, texts, dictionary and an optional accept-or-decline
 * listener.
 */
package app.legal

import strings.StringProvider

class AgreementModel(
	val enabled: Boolean,
	val label: String?,
	val description: String?,
	val dictionary: StringProvider) {

	val agreementTitle: String = "Viewership Data Agreement"

	interface AgreementListener {
		fun onAccept()

		fun onDecline()
	}

	var listener: AgreementListener? = null
}
