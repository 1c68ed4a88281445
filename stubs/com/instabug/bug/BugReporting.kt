// Stand-in for Instabug's bug reporting (com.instabug.bug), a service not reachable here: it
// shows no prompt and only records the report types it was asked to show.
package com.instabug.bug

object BugReporting {
    /** The report types passed to show, oldest first. */
    val shown = mutableListOf<Int>()

    @Synchronized
    fun show(type: Int) {
        shown.add(type)
    }
}
