package com.symerex.client.connect.core.recording

import com.symerex.client.rest.GuideAPI

/**
 * Where the programs of scheduled episodes are fetched from.
 */
class ScheduledEpisodesModel(@JvmField val api: GuideAPI)
