/*
 * Gives fragments a shared skeleton and UI helpers. A subclass supplies the layout id, and
 * initData then initView run when the host activity is created. Toolbar helpers toggle views with
 * fixed ids looked up on the host activity, not on the fragment's own view. Each fragment holds at
 * most one loading dialog and one toast: showing a new one first dismisses or cancels the previous
 * one. The operate lock is created lazily for subclasses to use.
 */
package com.jalrirel.starin.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.jalrirel.starin.R
import com.jalrirel.starin.utils.ObjectOperateLock

abstract class BaseFragment : Fragment() {

    private var mmLoading: MMLoading? = null
    private var mmToast: MMToast? = null
    val TAG: String?= this.javaClass.simpleName
     /**
      * Built only on first access, so fragments that never touch it do not allocate one.
      */
     val operateLock: ObjectOperateLock by lazy { ObjectOperateLock() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with no parent and without attaching; the fragment manager adds the returned
        // view itself.
        return inflater.inflate(layoutId(),null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Data is set up before views on each call, so a subclass's initView can rely on fields
        // filled in initData.
        initData()
        initView()

    }



    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()


    /**
     * A null activity or a missing id makes each line a no-op. A view with that id but of another
     * type throws ClassCastException.
     */
    open fun showToolbarLoading() {
        (activity?.findViewById(R.id.toolbar_title) as TextView?)?.visibility=View.GONE
        (activity?.findViewById(R.id.toolbar_loading) as ImageView?)?.visibility=View.VISIBLE
    }

    /**
     * Also clears any animation on the loading image so it stops once hidden.
     */
    open fun hideToolbarLoading() {
        (activity?.findViewById(R.id.toolbar_title) as TextView?)?.visibility=View.VISIBLE
        (activity?.findViewById(R.id.toolbar_loading) as ImageView?)?.visibility=View.GONE
        (activity?.findViewById(R.id.toolbar_loading) as ImageView?)?.clearAnimation()
    }

    open fun isLoading():Boolean{
        // Yields false when detached or when the view is missing, since null never equals VISIBLE.
        return  (activity?.findViewById(R.id.toolbar_loading) as ImageView?)?.visibility == View.VISIBLE
    }

    open fun showSearchLoading() {
        (activity?.findViewById(R.id.toolbar_subtitle_image) as ImageView?)?.visibility=View.GONE
    }

    open fun hideSearchLoading() {
        (activity?.findViewById(R.id.toolbar_subtitle_image) as ImageView?)?.visibility=View.VISIBLE
    }

    /**
     * Any earlier dialog is dismissed and replaced, so only the newest is held. Back and outside
     * touches cannot cancel it, so a matching hideLoading call is needed.
     */
    open fun showLoading(context: Context?) {
        if (mmLoading == null) {
            mmLoading = MMLoading.Builder(context)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false).create()
        } else {
            mmLoading!!.dismiss()
            mmLoading = MMLoading.Builder(context)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false).create()
        }
        mmLoading!!.show()
    }

    /**
     * Same as the other overload, but with a caller-supplied message that is passed through as
     * given, including null.
     */
    open fun showLoading(context: Context?, msg: String?) {
        if (mmLoading == null) {
            mmLoading = MMLoading.Builder(context)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false).create()
        } else {
            mmLoading!!.dismiss()
            mmLoading = MMLoading.Builder(context)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false).create()
        }
        mmLoading!!.show()
    }

    open fun hideLoading() {
        // Does nothing if no dialog was ever created or it is already closed.
        if (mmLoading != null) {
            if (mmLoading!!.isShowing) {
                mmLoading!!.dismiss()
            }
        }
    }

    /**
     * The previous toast is cancelled before the new success toast is built and shown.
     */
    open fun showToastSuccess(context: Context?, msg: String?) {
        if (mmToast == null) {
            mmToast = MMToast.Builder(context)
                    .setMessage(msg)
                    .setSuccess(true).create()
        } else {
            mmToast!!.cancel()
            mmToast = MMToast.Builder(context)
                    .setMessage(msg)
                    .setSuccess(true).create()
        }
        mmToast?.show()

    }

    /**
     * Mirrors showToastSuccess with the success flag false.
     */
    open fun showToastFailure(context: Context?, msg: String?) {
        if (mmToast == null) {
            mmToast = MMToast.Builder(context)
                    .setMessage(msg)
                    .setSuccess(false).create()
        } else {
            mmToast!!.cancel()
            mmToast = MMToast.Builder(context)
                    .setMessage(msg)
                    .setSuccess(false).create()
        }
        mmToast?.show()

    }
}
