/*
 * Test screen that listens on the "test" channel of LiveEventBus and writes each received string
 * into tvTest. The subscription is bound to this fragment as lifecycle owner, so messages are
 * delivered only while the fragment is active.
 */
package com.jalrirel.starin.test

import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseViewModelFragment
import com.jalrirel.starin.mvvm.view_model.TestViewModel

class TestFragment : BaseViewModelFragment<TestViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance() = TestFragment()
    }

    override fun layoutId(): Int {
        return R.layout.layout_test
    }

    override fun providerVMClass(): Class<TestViewModel>? {
        return TestViewModel::class.java
    }

    override fun initView() {
        LiveEventBus.get("test", String::class.java).observe(this@TestFragment) {

            // The safe calls skip the update when the fragment has no view.
            view?.findViewById<TextView>(R.id.tvTest)?.text = it
        }

    }

    override fun start() {
    }

    override fun initData() {
    }

}
