/*
 * Holds the language and nationality choices returned by one options request.
 */
package com.selvonor.models

internal data class GSOptionResults(val languages: List<GSPersonalizeOption>,
                           val nationalities: List<GSPersonalizeOption>)
