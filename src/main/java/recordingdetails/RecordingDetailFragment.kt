package recordingdetails

/** The recording details a deep link opens: the series' recorded episodes (the last link segment is the series). */
typealias RecordingDetailFragment = symerex.dalnovik.SeriesRecordedDetailsFragment
