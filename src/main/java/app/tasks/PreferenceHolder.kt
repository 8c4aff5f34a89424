package app.tasks

import android.content.Context

/** Holds the context whose preference store the service tasks write to. */
class PreferenceHolder(@JvmField val context: Context)
