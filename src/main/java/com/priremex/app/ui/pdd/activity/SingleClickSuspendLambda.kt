/*
 * Extends the internal SuspendLambda class, which needs the file-level suppressions, to run a
 * click body as a coroutine that takes a scope, a view and a continuation. invoke builds a fresh
 * instance through create and runs invokeSuspend on it once. The debounce reads and writes the
 * global ViewX.touchTime and touchViewId, so a click on any view restarts the one-second window.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.priremex.app.ui.pdd.activity

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Click handler that ignores clicks within one second of the last touch, then saves the command image.
class SingleClickSuspendLambda(
    private val clickedView: View,
    continuation: Continuation<Any?>?,
    private val activity: PddWebviewActivity
) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    private var label: Int = 0
    private var view: View? = null
    private var scope: CoroutineScope? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // label is never advanced because the body has no suspension point, so it always runs in a
        // single step.
        if (this.label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Rethrows if the coroutine was resumed with a failure.
        result.getOrThrow()
        // Example: touchTime 5000 and now 5800 give 800, so the click is ignored; at 6000 the gap
        // is 1000, so the click runs and touchTime becomes 6000.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.getId()
            ViewX.touchTime = System.currentTimeMillis()
            activity.saveCommandImage(SingleClickSaveLambda(this))
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    fun create(scope: CoroutineScope, view: View?, continuation: Continuation<Unit>): Continuation<Unit> {
        // A new instance per call keeps label at 0 for each click.
        val matchResult = SingleClickSuspendLambda(clickedView, continuation as Continuation<Any?>, activity)
        matchResult.scope = scope
        matchResult.view = view
        return matchResult
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as View?, p3 as Continuation<Unit>) as SingleClickSuspendLambda).invokeSuspend(
            Result.success(
                Unit
            )
        )
    }
}
