/*
 * Specialises SequenceBuilder to SequencerTask with a fresh AudioCapabilitiesHolder transformer.
 */
package com.symerex.client.connect.core.sequencer.task

import app.helpers.AudioCapabilitiesHolder

class SequencerSequenceBuilder : SequenceBuilder<SequencerTask>(AudioCapabilitiesHolder())
