/*
 * An open ViewModel base that adds nothing to the androidx ViewModel.
 */
package com.lorvivan.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
