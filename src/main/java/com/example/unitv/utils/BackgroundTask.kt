/*
 * A suspend function object that, when invoked, runs the controller's stream load and ignores the
 * scope.
 */
package com.example.unitv.utils

import controller.AppStateController
import kotlinx.coroutines.CoroutineScope

/**
 * Background start of the stream loader.
 */
class BackgroundTask(private val controller: AppStateController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.loadStreams()
    }
}
