// Stand-in for the scopeNetLife extension of a network library that no registry here serves,
// built on the served kotlinx-coroutines.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Closeable

class NetCoroutineScope {
    internal var onError: ((Throwable) -> Unit)? = null

    /** Receives what the block throws. */
    fun catch(block: (Throwable) -> Unit) = apply { onError = block }
}

/** Runs [block] on the main thread; it is cancelled when the ViewModel is cleared. */
fun ViewModel.scopeNetLife(block: suspend CoroutineScope.() -> Unit): NetCoroutineScope {
    val scope = NetCoroutineScope()
    val handler = CoroutineExceptionHandler { _, error -> scope.onError?.invoke(error) }
    val job = CoroutineScope(Dispatchers.Main + handler).launch(block = block)
    addCloseable(Closeable { job.cancel() })
    return scope
}
