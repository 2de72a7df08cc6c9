/*
 * Fragment base that creates a fragment-scoped view model from providerVMClass after the parent
 * onCreate; a null class leaves viewModel null.
 */
package com.jalrirel.starin.base

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseViewModelFragment<VM : ViewModel> : BaseFragment() {

    protected var viewModel: VM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        providerVMClass()?.let { viewModel = ViewModelProvider(this).get(it) }
    }

    abstract fun providerVMClass(): Class<VM>?
}
