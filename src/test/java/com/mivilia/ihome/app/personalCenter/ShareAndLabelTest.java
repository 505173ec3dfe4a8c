/*
 * Runs two screens on their own, without StubServer. The QR-code share screen sends through the
 * sharing library's Platform. The label screen returns a typed label to its caller.
 * Platform.getLastShare is read before and after a click to tell whether a share went out.
 */
package com.mivilia.ihome.app.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.mivilia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

@RunWith(RobolectricTestRunner.class)
public class ShareAndLabelTest {

    @Test
    public void qrCodeShareSendsTheDownloadLinkOnlyThroughInstalledApps() {
        QrCodeShareActivity screen = Robolectric.buildActivity(QrCodeShareActivity.class).setup().get();
        // Read before the click, so the check below proves the click shared nothing, whatever
        // earlier shares left.
        String before = Platform.getLastShare();
        screen.findViewById(R.id.text_wechat).performClick();
        assertEquals("抱歉，您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Platform.getLastShare());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package through the shadow package manager is what lets the same click
        // share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        screen.findViewById(R.id.text_wechat).performClick();
        String shared = Platform.getLastShare();
        // The share is a '|'-joined string with the platform first, the title next and the
        // download link last.
        assertTrue(shared, shared.startsWith("Wechat|爱家微社区,等你回家|") && shared.endsWith("|http://www.download-portal.example/mdownload.html"));

        screen.findViewById(R.id.text_msg).performClick();
        // The message button sends the slogan and a short link in one text, with no app installed
        // for it.
        assertTrue(Platform.getLastShare(), Platform.getLastShare().contains("爱家微社区,等你回家！http://dwz.cn/wK6GD"));
    }

    @Test
    public void aLabelIsReturnedAndAnEmptyOneRefused() {
        // value 1 makes this the job label screen, whose empty-input toast asks for an occupation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserLabelActivity.class).putExtra("value", 1);
        AddUserLabelActivity screen = Robolectric.buildActivity(AddUserLabelActivity.class, intent).setup().get();
        shadowOf(screen).clickMenuItem(R.id.btn_save);
        assertEquals("请输入您的职业", ShadowToast.getTextOfLatestToast());
        // An empty label keeps the screen open.
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edit_label)).setText("设计师");
        shadowOf(screen).clickMenuItem(R.id.btn_save);
        // With text, saving finishes at once, with no wait, and returns the label in the label
        // extra.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("设计师", shadowOf(screen).getResultIntent().getStringExtra("label"));
    }
}
