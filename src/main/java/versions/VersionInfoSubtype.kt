package versions

/** A version the app supports. */
class VersionInfoSubtype(priority: Int) : VersionInfo(priority)
