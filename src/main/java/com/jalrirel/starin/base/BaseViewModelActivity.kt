/*
 * Activity base that creates its view model from providerVMClass before BaseActivity.onCreate
 * runs, so initData, initView and start can already use it; a null class leaves viewModel null.
 */
package com.jalrirel.starin.base

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseViewModelActivity<VM : ViewModel> : BaseActivity() {

    protected var viewModel: VM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 视图模型先于 initData/initView/start 建好
        providerVMClass()?.let { viewModel = ViewModelProvider(this).get(it) }
        super.onCreate(savedInstanceState)
    }

    abstract fun providerVMClass(): Class<VM>?
}
