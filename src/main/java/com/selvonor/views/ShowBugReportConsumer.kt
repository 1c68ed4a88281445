/*
 * A single shared instance that opens the bug-reporting library's report screen on each tap.
 */
package com.selvonor.views

import com.instabug.bug.BugReporting
import io.reactivex.rxjava3.functions.Consumer

object ShowBugReportConsumer : Consumer<Unit> {
    override fun accept(it: Unit) {
        BugReporting.show(1)
    }
}
