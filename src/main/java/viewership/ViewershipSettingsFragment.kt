package viewership

/** The TV viewership data sharing settings screen, under the name the privacy menu gives it. */
typealias ViewershipSettingsFragment = dd.ViewershipDataSharingFragment
