package common

/** The store the vending entitlements are kept with (SubscriptionsDataSource.provider). */
class NamedStorage
