/*
 * Shows a screen of share buttons that send content to WeChat friends, WeChat Moments, QQ or SMS
 * through ShareSDK. onCreate binds the title, initialises MobSDK and wires the buttons. Each click
 * builds a Platform.ShareParams from ShareConfig values and hands it to the matching platform's
 * share call. The three messenger options first check that the target app's package is installed,
 * and show a toast instead of sharing when it is not.
 */
package com.mivilia.ihome.app.personalCenter;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.config.ShareConfig;
import com.mivilia.ihome.app.util.AndTools;
import com.mob.MobSDK;

public class QrCodeShareActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.text_title)
    protected TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_share);
        ButterKnife.inject(this);
        // MobSDK is initialised with the application context before any click can ask ShareSDK for
        // a platform.
        MobSDK.init(getApplicationContext());
        initView();
    }

    private void initView() {
        // The back button and the four share buttons are looked up directly rather than injected,
        // and all of them route to onClick.
        findViewById(R.id.back).setOnClickListener(this);
        mTitle.setText(getString(R.string.text_qr_code_title));
        findViewById(R.id.text_wechat).setOnClickListener(this);
        findViewById(R.id.text_moment).setOnClickListener(this);
        findViewById(R.id.text_qq).setOnClickListener(this);
        findViewById(R.id.text_msg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id outside these cases falls through the switch with no action.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.text_wechat:
                // The WeChat package check returns early, so no share is attempted without the
                // app.
                if (!AndTools.isInstallApp(this, "com.tencent.mm")) {
                    AndTools.showToast(this, "抱歉，您尚未安装微信");
                    return;
                }
                // The friends share carries the network image URL plus a bitmap decoded from the
                // bundled QR code drawable, together with title, text and link.
                Platform.ShareParams wsp = new Platform.ShareParams();
                wsp.setShareType(4);
                wsp.setImageUrl(ShareConfig.WE_CHAT_IMAGE_URL);//网络图片rul
                wsp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.pic_qr_code));
                wsp.setTitle(ShareConfig.WE_CHAT_TEXT_TITLE);
                wsp.setText(ShareConfig.WE_CHAT_TEXT_CONTENT);
                wsp.setUrl(ShareConfig.WE_CHAT_URL);
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);

                plat.share(wsp);
                break;
            case R.id.text_moment:
                if (!AndTools.isInstallApp(this, "com.tencent.mm")) {
                    AndTools.showToast(this, "抱歉，您尚未安装微信");
                    return;
                }
                // The Moments share sets image, title and link, but no text and no bitmap.
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(4);
                shareParams.setImageUrl(ShareConfig.WE_CHAT_IMAGE_URL);//网络图片rul
                shareParams.setTitle(ShareConfig.WE_CHAT_TEXT_TITLE);
                shareParams.setUrl(ShareConfig.WE_CHAT_URL);

                Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);

                moment.share(shareParams);
                break;
            case R.id.text_qq:
                if (!AndTools.isInstallApp(this, "com.tencent.mobileqq")) {
                    AndTools.showToast(this, "抱歉，您尚未安装QQ");
                    return;
                }
                // QQ takes its link through setTitleUrl instead of setUrl.
                Platform.ShareParams shareParamsQQ = new Platform.ShareParams();
                shareParamsQQ.setShareType(4);
                shareParamsQQ.setTitle(ShareConfig.WE_CHAT_TEXT_TITLE);
                shareParamsQQ.setText(ShareConfig.WE_CHAT_TEXT_CONTENT);
                shareParamsQQ.setTitleUrl(ShareConfig.WE_CHAT_URL);
                shareParamsQQ.setImageUrl(ShareConfig.WE_CHAT_IMAGE_URL);

                Platform qq = ShareSDK.getPlatform(QQ.NAME);

                qq.share(shareParamsQQ);
                break;
            case R.id.text_msg:
                // SMS needs no installed-app check and sends one fixed message string with share
                // type 1.
                Platform.ShareParams shareParamsMsg = new Platform.ShareParams();
                shareParamsMsg.setShareType(1);
                shareParamsMsg.setText("爱家微社区,等你回家！http://dwz.cn/wK6GD");

                Platform msg = ShareSDK.getPlatform(ShortMessage.NAME);

                msg.share(shareParamsMsg);
                break;
        }
    }
}
