/*
 * Wraps each plain value in a fresh Event before handing it to the base class's post or set path.
 */
package com.zendemex.health.event

class EventLiveData<T : Any> : EventBaseLiveData<T> {
    constructor(value: Event<T>?) : super(value!!)

    constructor() : super()

    public fun postValue(value: T) {
        super.postEvent(Event(value))
    }

    public fun setValue(value: T) {
        super.setEvent(Event(value))
    }
}
