/*
 * Calls VerifyCode.sendVerifyCode with bare views to check both outcomes of a code request. An
 * issued code shows the timer, hides the resend view and leaves a code in StubServer. A refused
 * request toasts the server's message, shows resend and records no code. The timer starts hidden,
 * so its becoming visible marks the reply.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTest {
    private StubServer server;
    private Context context;
    private TextView timer;
    private AppCompatTextView resend;

    @Before
    public void setUp() {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        timer = new TextView(context);
        resend = new AppCompatTextView(context);
        timer.setVisibility(View.GONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void issuedCodeShowsTheTimer() {
        // The phone is passed with surrounding spaces but looked up trimmed, so the request must
        // strip them before sending.
        VerifyCode.sendVerifyCode(context, 0, " 13800138000 ", timer, resend);

        assertTrue(Loopers.idleUntil(() -> timer.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, resend.getVisibility());
        assertNotNull(StubServer.lastSmsCode("13800138000"));
    }

    @Test
    public void refusedCodeShowsTheServersMessageAndResend() {
        // For type 1 and this number StubServer refuses the request, and the app shows the
        // server's message as the toast.
        VerifyCode.sendVerifyCode(context, 1, "13800138001", timer, resend);

        assertTrue(Loopers.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertNull(StubServer.lastSmsCode("13800138001"));
    }
}
