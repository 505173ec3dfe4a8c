/*
 * Shows a Youzan storefront page in an in-app web view, under a toolbar titled from the launching
 * intent. onCreate loads the default shared preferences into sp before the setup steps, because
 * initView reads the stored "client" JSON from it. That JSON is used to start the SDK and sync a
 * login token before initData enables scripts and loads the page. Back navigation steps through
 * the web view's history first and leaves the activity only when there is no earlier page.
 */
package com.mivilia.ihome.app.life

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.net.http.SslError
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.mivilia.ihome.R
import com.mivilia.ihome.app.base.BaseActivity
import com.mivilia.ihome.module.vendor.YouZanTokenTo
import com.mivilia.library.utils.ConfigUtil
import com.youzan.androidsdk.YouzanSDK
import com.youzan.androidsdk.YouzanToken
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter
import com.youzan.androidsdk.basic.YouzanBrowser
import com.youzan.androidsdk.event.AbsAuthEvent

class ShowCaseActivity : BaseActivity() {

    private val TAG: Class<ShowCaseActivity> = ShowCaseActivity::class.java

    private val url: String =
            "https://h5.youzan.com/v2/showcase/homepage?alias=B3M4oXoTjg"

    var mWebView: YouzanBrowser? = null
    var mToolbar: Toolbar? = null
    var mProgress: ProgressBar? = null
    var mTextTitle: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // initView reads the saved client config through sp, so sp has to be assigned before the
        // setup calls below run.
        sp = PreferenceManager.getDefaultSharedPreferences(this)

        setToolBar()
        // This runs after setToolBar because it writes into mTextTitle, which setToolBar looks up.
        // A missing "name" extra leaves the title blank.
        initIntent()
        initView()
        initData()
    }

    @SuppressLint("RestrictedApi")
    private fun setToolBar() {
        mToolbar = findViewById(R.id.toolbar)
        mTextTitle = findViewById(R.id.text_title)
        // Clearing the toolbar's own title makes mTextTitle the only visible title.
        mToolbar?.setTitle("")
        mToolbar?.setNavigationIcon(R.drawable.btn_back_v3)
        setSupportActionBar(mToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)

    }

    private fun initIntent() {
        val name = intent.getStringExtra("name")
        mTextTitle?.text = name
    }

    private fun initView() {
        mProgress = findViewById(R.id.progress)
        mWebView = findViewById(R.id.webView)

        // 同步登录
        val clientJson = ConfigUtil.getString(sp, "client", "")
        // An absent or empty "client" value skips both SDK init and the token sync, so the page
        // then loads without a synced login.
        if (!TextUtils.isEmpty(clientJson)){
            val to: YouZanTokenTo = JSON.parseObject(clientJson, YouZanTokenTo::class.java)
            YouzanSDK.init(this, to.clientId, YouzanBasicSDKAdapter())
            val token = YouzanToken()
            token.accessToken = to.accessToken
            token.cookieKey = to.cookieKey
            token.cookieValue = to.cookieValue

            // The token reaches the browser here, before initData calls loadUrl.
            mWebView?.sync(token)
        }

        //订阅认证事件
        mWebView?.subscribe(object : AbsAuthEvent() {
            override fun call(context: Context, needLogin: Boolean) {
                // 认证回调不做处理
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initData() {
        val settings = mWebView?.settings
        settings?.setJavaScriptEnabled(true)
        settings?.setDomStorageEnabled(true)

        // The override only delegates to the default handler, so SSL errors are treated as a plain
        // WebViewClient would treat them.
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        }

        mWebView?.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The toolbar's up arrow runs the same history-first back logic as the back key.
            android.R.id.home ->{onBackPressed()}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // pageGoBack is treated as true when the browser moved back in its own history. Only a
        // false result finishes the activity through the default back handling.
        if (!mWebView?.pageGoBack()!!){
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.KEYCODE_BACK){
            onBackPressed()
        }
        return super.onKeyDown(keyCode, event)
    }

}
