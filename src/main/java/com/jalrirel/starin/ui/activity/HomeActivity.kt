/*
 * Hosts the app's home screen: three fragments sit in a ViewPager, and a RadioGroup tab bar stays
 * in step with them, so a tab tap changes the page and a swipe checks the tab with the same index.
 * Once the views are set up, the activity checks for a saved token. Without one it opens the login
 * screen. With one it posts a channel request, and if that answer allows it, a user-detail request
 * that may open the VIP screen. The same three fragment instances are shared by the adapter, the
 * tab listener and onActivityResult.
 */
package com.jalrirel.starin.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toolbar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.ChannelBean
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.ui.activity.home.Home1Fragment
import com.jalrirel.starin.ui.activity.home.Home3Fragment
import com.jalrirel.starin.ui.activity.home.Home4Fragment
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.SettingUtil
import com.jalrirel.starin.utils.isNotNull
import com.wudao.supersend.utils.Logger

import org.json.JSONObject

class HomeActivity : BaseActivity() {
    private lateinit var mTabRadioGroup: RadioGroup
    private var mIndex = 0
    private lateinit var viewPager: ViewPager
    private lateinit var fragments: java.util.ArrayList<Fragment>
    /**
     * These are created once with the activity, so getItem, onActivityResult and the tab listener
     * all work on these exact instances.
     */
    private var home1Fragment: Home1Fragment = Home1Fragment.newInstance()
    private var home3Fragment: Home3Fragment = Home3Fragment.newInstance()
    private var home4Fragment: Home4Fragment = Home4Fragment.newInstance()
    private val TIME_EXIT = 200
    private var mBackPressed: Long = 0
    /**
     * Holds the index of the last page selected by swiping; both page listeners write it.
     */
    private var pos = 0
    private var mPermissionDialog: AlertDialog? = null

    override fun start() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the platform fade animations for the transition into this screen.
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

        setTop(SettingUtil.getDefaultPage())

    }

    override fun layoutId(): Int {
        return R.layout.activity_home;
    }

    override fun initData() {
        // The toolbar and its back button are hidden, and only the VIP and settings icons are
        // shown, each starting its own activity.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        findViewById<ImageView>(R.id.go_vip).setOnClickListener { startActivity(Intent(this@HomeActivity, VipActivity::class.java)) }
        findViewById<ImageView>(R.id.go_vip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.set_up).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.set_up).setOnClickListener { startActivity(Intent(this@HomeActivity, SettingActivity::class.java)) }

        // The login screen is started without finishing this one, and the channel check runs only
        // when a token is present.
        if (!isNotNull(SaveUtil.token)) {
            startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        } else {
            requestChannel()
        }
    }

    /**
     * 请求渠道信息，状态开启时再查询用户详情
     */
    private fun requestChannel() {
        val param = JSONObject()
        param.put("token", SaveUtil.token)
        param.put("app_id", 75)
        // The flavor value goes into the request under the key code, so the channel answer depends
        // on the build flavor.
        param.put("code", APKVersionCodeUtils.getFlavor())

        Logger.d("test", "判断会员+++++ json:$param")

        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, param.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "判断会员+++++ data:$data")
                        val gson = Gson()
                        val channelBean = gson.fromJson(data.toString(), ChannelBean::class.java)

                        // Only the first entry of data is read. A null data list or any status
                        // other than 1 skips the user-detail request.
                        if (channelBean.data != null && channelBean.data[0].status == 1) {
                            // statusNum from the channel answer becomes the login-count limit used
                            // in requestUserDetail.
                            requestUserDetail(channelBean.data[0].statusNum)
                        }
                    }

                    // Errors are dropped, so a failed request leaves the home screen as it is with
                    // no message.
                    override fun onError(meg: String?) {

                    }

                })
    }

    /**
     * 用户详情
     */
    private fun requestUserDetail(statusNum:Int) {

        val param = JSONObject()
        param.put("token", SaveUtil.token)
        Logger.d("test", "用户详情 json:$param")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, param.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val gson = Gson()
                        val userDetailBean = gson.fromJson(data.toString(), UserDetailBean::class.java)

                        // The VIP screen can open only when member_time is null. For example, with
                        // login_num "3", statusNum 5 and is_tourist "0", the check 3 <= 5 passes
                        // and VipActivity opens with extra login=login. With login_num "6",
                        // nothing happens.
                        if (userDetailBean.data.member_time==null){

                            if (userDetailBean.data.login_num.toInt() <= statusNum && !userDetailBean.data.is_tourist.equals("1")) {
                                val intent = Intent(this@HomeActivity, VipActivity::class.java)
                                intent.putExtra("login", "login")
                                startActivity(intent)
                            }

                        }

                    }

                    // As with the channel request, a failure here is ignored.
                    override fun onError(meg: String?) {

                    }

                })
    }

    override fun initView() {
        //构造适配器
        fragments = java.util.ArrayList<Fragment>()
        fragments.add(home1Fragment)
        fragments.add(home3Fragment)
        fragments.add(home4Fragment)
        mTabRadioGroup = findViewById<RadioGroup>(R.id.tabs_rg)
        viewPager = findViewById<ViewPager>(R.id.vp2_fragment)
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener)
        viewPager.adapter = MainPagerAdapter()
        // The limit is 3, which is more than the two other pages on either side, so every fragment
        // stays created while the user switches tabs.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The radio child index is taken as the page index, so the children of tabs_rg must be
            // in the same order as the pages.
            override fun onPageSelected(position: Int) {
                pos = position
                val radioButton =
                    mTabRadioGroup.getChildAt(position) as RadioButton
                radioButton.isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Does the same tab sync as the listener registered in initView; onDestroy passes this
     * instance to removeOnPageChangeListener.
     */
    private val mPageChangeListener = object : OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            pos = position
            val radioButton =
                mTabRadioGroup.getChildAt(position) as RadioButton
            radioButton.isChecked = true
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeOnPageChangeListener(mPageChangeListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to home1Fragment whatever its requestCode; the other two fragments
        // receive none.
        home1Fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val REQ_CODE_INIT_API_KEY = 666
    }

    private val permissionArray = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    private var mPermissionList: ArrayList<String> = ArrayList()

    inner class MainPagerAdapter :
        FragmentPagerAdapter(supportFragmentManager) {
        // Positions 0 to 2 map to the fixed instances, and any other value falls back to
        // home1Fragment.
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> home1Fragment
                1 -> home3Fragment
                2 -> home4Fragment
                else -> home1Fragment
            }
        }

        override fun getCount(): Int {
            // This is always 3, the size of the list built in initView.
            return fragments.size
        }

        // The body is left empty so the base adapter's own teardown does not run for pages that
        // leave the offscreen range.
        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            obj: Any
        ) {
        }
    }

    private val mOnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            val childCount = group.childCount
            // The loop finds the index of the checked child. For example, checking the third radio
            // button gives i = 2, which shows page 2. If no child has checkedId, for instance when
            // the group is cleared, nothing changes.
            for (i in 0 until childCount) {
                if (group.getChildAt(i).id == checkedId) {
                    viewPager.currentItem = i
                    // Every branch hides the toolbar, so the toolbar stays hidden on all three
                    // tabs.
                    when (i) {
                        0 -> {run { findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE }

                        }
                        1 -> findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                        2 -> findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                    }

                    // clearDialog runs on home3Fragment for every tab change, not only when
                    // leaving that tab. The return then ends the loop at the first match.
                    home3Fragment.clearDialog()
                    return@OnCheckedChangeListener
                }
            }
        }

}
