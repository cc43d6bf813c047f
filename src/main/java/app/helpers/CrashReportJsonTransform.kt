package app.helpers

import android.util.JsonReader

/** Reads crash report records from their JSON form. */
class CrashReportJsonTransform {

    /** Reads one JSON object from [reader] into its record. */
    interface JsonObjectParser {
        fun parse(reader: JsonReader): Any
    }
}
