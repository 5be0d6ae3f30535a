/*
 * Events of every type share one subject.
 */
package sen.yuan.magic.magic_core.MagicBus

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * Process-wide event bus: post sends an event to every current subscriber, and toObserverable
 * gives the events of one type.
 */
object MagicBus {
    /**
     * A PublishSubject keeps nothing, so a subscriber sees only events posted after it subscribes;
     * the serialized wrapper lets several threads post at once.
     */
    private val bus = SerializedSubject<Any, Any>(PublishSubject.create())

    infix fun post(event: Any) = bus.onNext(event)

    fun sendContent(content: Any) = post(content)

    fun <T> toObserverable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}
