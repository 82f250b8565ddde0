/*
 * Wraps each value in a fresh Event before setting or posting it through EventBaseLiveData.
 */
package app.event

import com.zendemex.health.event.EventBaseLiveData

class EventLiveData<T> : EventBaseLiveData<T> {

    constructor() : super()

    /**
     * The !! makes a null initial value throw.
     */
    constructor(value: Event<T>?) : super(value!!)

    fun setEvent(value: T) {
        super.setEventValue(Event(value))
    }

    fun postEvent(value: T) {
        super.postEventValue(Event(value))
    }

}
