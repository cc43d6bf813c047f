/*
 * Forwards every check change of the attached button to the fragment's dnsRepository.onComplete,
 * whatever the new checked state.
 */
package com.symerex.client.connect.mobile.settings

import android.widget.CompoundButton

class DnsCheckedListener(val fragment: DnsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        fragment.dnsRepository.onComplete()
    }
}
