/*
 * Builds the "mine" tab: a fixed four-entry menu, shortcut taps that open video lists with
 * different "type" extras, profile-edit and VIP entries, logout and account-removal dialogs, and a
 * header with the user's avatar, id, name and membership time. initData fills mList, and initView
 * hands that list to MineAdapter; item taps are routed by matching each entry's label text. Each
 * onResume calls start(), which posts the stored token to the user-detail endpoint and fills the
 * header from the parsed UserDetailBean. SaveUtil.token acts as the login state: when it is null,
 * profile editing goes to login and account removal does nothing, and both confirm dialogs set it
 * to null and reset the header.
 */
package com.jalrirel.starin.ui.activity.home

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseApplication
import com.jalrirel.starin.base.BaseViewModelFragment
import com.jalrirel.starin.bean.PublicBean
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.bean.UserEdit
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.mvvm.view_model.TestViewModel
import com.jalrirel.starin.ui.activity.ClauseActivity
import com.jalrirel.starin.ui.activity.CustomerServiceActivity
import com.jalrirel.starin.ui.activity.LoginActivity
import com.jalrirel.starin.ui.activity.PrivateActivity
import com.jalrirel.starin.ui.activity.SettingActivity
import com.jalrirel.starin.ui.activity.UseEditActivity
import com.jalrirel.starin.ui.activity.VideoListActivity
import com.jalrirel.starin.ui.activity.VipActivity
import com.jalrirel.starin.ui.adapter.MineAdapter
import com.jalrirel.starin.ui.view.BaseDialog
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.DateUtil
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.isNotNull
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger

import org.json.JSONObject

class Home4Fragment() : BaseViewModelFragment<TestViewModel>() {


    /**
     * Menu entries shown by MineAdapter; the click handler in initView reads entries back by
     * position, so order here decides which row maps to which index.
     */
    private val mList = mutableListOf<PublicBean>()
    /**
     * Each getter runs findViewById again on every access; the requireView() ones throw when the
     * fragment has no view, so they are only safe while the view exists.
     */
    private val rvMine: RecyclerView get() = requireView().findViewById(R.id.rvMine)
    private val tvPublish: View get() = requireView().findViewById(R.id.tvPublish)
    private val publishLayout: View get() = requireView().findViewById(R.id.publishLayout)
    private val auditLayout: View get() = requireView().findViewById(R.id.auditLayout)
    private val deleteLayout: View get() = requireView().findViewById(R.id.deleteLayout)
    private val rvEditMine: View get() = requireView().findViewById(R.id.rvEditMine)
    private val mine_vip: View get() = requireView().findViewById(R.id.mine_vip)
    private val mine_selete: View get() = requireView().findViewById(R.id.mine_selete)
    private val rvExit: View get() = requireView().findViewById(R.id.rvExit)
    private val rvVersion: TextView get() = requireView().findViewById(R.id.rvVersion)
    private val head_view: ImageView get() = requireView().findViewById(R.id.head_view)
    /**
     * These three use view? instead, so late network callbacks or dialog actions just skip the
     * update when the view is gone.
     */
    private val tvID: TextView? get() = view?.findViewById(R.id.tvID)
    private val tvName: TextView? get() = view?.findViewById(R.id.tvName)
    private val tvTime: TextView? get() = view?.findViewById(R.id.tvTime)


    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    override fun providerVMClass(): Class<TestViewModel> {
        return TestViewModel::class.java
    }

    /**
     * Labels added here must match the strings in the when block of the item click listener
     * exactly, or that row's tap does nothing.
     */
    override fun initData() {
        mList.add(PublicBean( R.drawable.img_mine_setting,"设置"))
        mList.add(PublicBean( R.drawable.img_mine_private,"隐私协议"))
        mList.add(PublicBean( R.drawable.img_mine_register,"注册协议"))
        mList.add(PublicBean( R.drawable.img_mine_phone,"客服"))
    }

    /**
     * Refreshing in onResume reloads the header each time the tab comes back, for example after
     * returning from UseEditActivity or LoginActivity.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initView() {
        rvMine.layoutManager = LinearLayoutManager(context)
        val mine = MineAdapter()
        mine.setList(mList)
        rvMine.adapter = mine
        // The four shortcuts differ only in the "type" extra ("3", "2", "1", "-1"); the last three
        // also pass "release" = "1" for VideoListActivity to read.
        tvPublish.click {
            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "3")
            startActivity(intent)
        }
        publishLayout.click {
            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "2")
            intent.putExtra("release", "1")
            startActivity(intent)
        }
        auditLayout.click {
            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("release", "1")
            startActivity(intent)
        }
        deleteLayout.click {
            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "-1")
            intent.putExtra("release", "1")
            startActivity(intent)
        }
        // Without a token the user is sent to LoginActivity instead of the edit screen;
        // return@click exits only this lambda.
        rvEditMine.click {
            if (SaveUtil.token == null) {
                startActivity(Intent(activity, LoginActivity::class.java))
                return@click
            }
            startActivity(Intent(activity, UseEditActivity::class.java))
        }
        mine_vip.click {
            startActivity(Intent(activity, VipActivity::class.java))
        }
        // With no token this tap is ignored. On confirm it runs the same steps as the logout
        // dialog below: clear the token, reset the avatar and header texts, then open
        // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
        mine_selete.click {
            if (SaveUtil.token == null) {
                return@click
            }
            BaseDialog.create(activity, "是否删除当前帐户", "", "确定", {
                SaveUtil.token = null
                // Glide is bound to the application context here, so the load is not tied to the
                // fragment's lifecycle.
                Glide.with(BaseApplication.mContext)
                    .load(R.drawable.img_headview_default)
                    .into(head_view)
                tvID?.text = "暂未登录"
                tvName?.text = "暂未登录"
                tvTime?.text = "暂无开通会员"
                startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }, "取消", null, true, true, false)
                .show()
        }
        rvExit.click {
            BaseDialog.create(activity, "是否退出当前帐户", "", "确定", {
                SaveUtil.token = null
                Glide.with(BaseApplication.mContext)
                    .load(R.drawable.img_headview_default)
                    .into(head_view)
                tvID?.text = "暂未登录"
                tvName?.text = "暂未登录"
                tvTime?.text = "暂无开通会员"
                startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }, "取消", null, true, true, false)
                .show()
        }
        // Version label is the fixed prefix plus the app's version name from APKVersionCodeUtils.
        rvVersion.text = "版本" + APKVersionCodeUtils.getVerName(activity)
        mine.setOnItemClickListener { adapter, view, position ->
            //跳转
            Log.d("test", "click position" + position)
            // Routing uses the label text rather than the position, so reordering mList does not
            // change the destinations, but renaming a label in initData without changing it here
            // does.
            when (mList[position].content) {
                "客服" -> {
                    startActivity(Intent(activity, CustomerServiceActivity::class.java))
                }
                "设置" -> {
                    startActivity(Intent(activity, SettingActivity::class.java))
                }
                "注册协议" -> {
                    startActivity(Intent(activity, ClauseActivity::class.java))
                }
                "隐私协议" -> {
                    startActivity(Intent(activity, PrivateActivity::class.java))
                }
            }
        }
    }

    /**
     * Posts {"token": ...} to the user-detail URL; if SaveUtil.token is null, org.json's put
     * removes the key, so the body is sent without a token.
     */
    override fun start() {

        val userDetailUrl = ApiConfig.requestUserDetail

        var json = JSONObject()

        json.put("token", SaveUtil.token)




        OkHttpUtils.getInstance().run {
            postJson(userDetailUrl, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    // The view check matters because head_view uses requireView(), which would
                    // throw if the response arrives after the view was destroyed.
                    if (userDetailBean.data == null || view == null) {
                        return
                    }
                    Glide.with(BaseApplication.mContext)
                        .load(userDetailBean.data.avatar)
                        .into(head_view)
                    tvID?.text = userDetailBean.data.id.toString()
                    tvName?.text = userDetailBean.data.name
                    // member_time is parsed with toInt() and multiplied by 1000L, so it is treated
                    // as seconds and turned into milliseconds (e.g. 60 becomes 60000) before
                    // DateUtil formats it; with no member time the VIP upgrade prompt is shown
                    // instead.
                    if (userDetailBean.data.member_time != null) {
                        tvTime?.text = DateUtil.TimeYMDHM((userDetailBean.data.member_time.toInt() * 1000L).toString())
                    } else {
                        tvTime?.text = "升级VIP，享受更多专属特权"
                    }
                }

                // Errors are only logged; the header keeps whatever it showed before.
                override fun onError(meg: String) {
                    Logger.d("test", "用户详情 meg:$meg")
                }
            })
        }

    }

    companion object {
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

    /**
     * Sends token, new name and avatar to the user-edit endpoint; putting a null avatar with
     * org.json removes that key, so only token and name go in the body.
     */
    private fun editName(nickname: String) {
        val userEditUrl = ApiConfig.requestUserEdit

        var json = JSONObject()

        json.put("token", SaveUtil.token)
        json.put("name", nickname)
        json.put("avatar", null)

        OkHttpUtils.getInstance().run {
            postJson(userEditUrl, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                    // The name label is updated only when the server returns status 1 and a token
                    // is still stored, so a logout before the reply arrives leaves the label
                    // alone.
                    if (userEdit.status == 1 && isNotNull(SaveUtil.token)) {
                            tvName?.text = nickname
                    }
                }

                override fun onError(meg: String) {
                    Logger.d("test", "用户详情 meg:$meg")
                }
            })
        }

    }
}
