/*
 * Keeps one LiveData per string key, made on the first request, so posting and observing code
 * meets by key alone. Each Event counts its sets, so an observer can skip the value it would
 * otherwise receive on subscribing.
 */
package com.lorvivan.base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Events by key; other modules post them (the login module the login and logout keys).
 */
object EventBusUtils {
    private val events = HashMap<String, Event>()

    @JvmStatic
    @Synchronized
    fun get(key: String): Event = events.getOrPut(key) { Event() }

    class Event : MutableLiveData<Any?>() {
        private var version = 0

        override fun setValue(value: Any?) {
            // postValue ends in setValue on the main thread, so posted values are counted here
            // too.
            version++
            super.setValue(value)
        }

        /** Observes while [owner] is active, only the events posted from now on. */
        fun observeNew(owner: LifecycleOwner, observer: Observer<Any?>) {
            val since = version
            // With version 3 at subscription, LiveData's replay of the held value still sees 3 and
            // is skipped; the next set makes 4 and reaches the observer.
            observe(owner) { if (version > since) observer.onChanged(it) }
        }
    }
}
