/*
 * Gives bottom dialogs one setup order for subclasses: onCreateView inflates the layout and builds
 * the binding by reflection, and onViewCreated then runs initView before bindViewModel, so both
 * can use mBinding. onStart sizes the window each time the dialog is shown, and onDismiss passes
 * the dismissal on to the listener set by callers.
 */
package com.lorvivan.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import java.lang.reflect.ParameterizedType

/**
 * A dialog at the bottom of the screen: inflates [layoutId], makes the binding [VB] from that view
 * (its constructor takes the root view), then calls [initView] and [bindViewModel].
 */
abstract class BaseBottomDialogFragment<VB> : DialogFragment() {
    /**
     * Stays null until onCreateView has run, which is why subclasses reach it through mBinding?.
     */
    var mBinding: VB? = null
    private var dismissListener: (() -> Unit)? = null

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun bindViewModel()

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId(), container, false)
        // Reads VB from the direct superclass, so the concrete subclass must name a class there,
        // as BroadcastingDialogFragment does with ListenNewsBroadcastingDialogBinding; a binding
        // without a public one-View constructor throws at getConstructor.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        mBinding = bindingClass.getConstructor(View::class.java).newInstance(view) as VB
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        bindViewModel()
    }

    override fun onStart() {
        super.onStart()
        // The window is set after super.onStart, once the dialog exists; MATCH_PARENT by
        // WRAP_CONTENT spans the full width at the height of the content.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, at most one listener, and only if one was set.
        dismissListener?.invoke()
    }
}
