/*
 * Checks the password change screen in its two modes, chosen by the int extra "value". Mode 0 asks
 * for the old password; mode 1 hides that field for an account signed in by SMS. setUp starts the
 * stub server and signs a known account in. Each test fills the fields and submits, then checks
 * the toast and that the stub server accepts the new password. tearDown stops the server.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Screens.signedIn("13800000001", "ihome2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the intent explicitly so the mode extra reaches the screen; 0 and 1 are the only
     * modes these tests use.
     */
    private ChangePasswordActivity open(int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        intent.putExtra("value", value);
        return Screens.start(ChangePasswordActivity.class, intent);
    }

    @Test
    public void oldAndNewPasswordChangeIt() throws Exception {
        ChangePasswordActivity change = open(0);
        Screens.type(change, R.id.edit_origin_password, "ihome2024");
        Screens.type(change, R.id.edit_new_password, "changed77");
        Screens.type(change, R.id.edit_second_password, "changed77");
        Screens.click(change, R.id.btn_submit);

        Screens.assertToast("密码修改成功");
        assertTrue(Screens.passwordWorks("13800000001", "changed77"));
    }

    @Test
    public void differingNewPasswordsAndAWrongOldOneAreRefused() {
        ChangePasswordActivity change = open(0);
        Screens.type(change, R.id.edit_origin_password, "ihome2024");
        Screens.type(change, R.id.edit_new_password, "changed77");
        Screens.type(change, R.id.edit_second_password, "changed78");
        // The mismatch is refused even though the old password is right, so it is caught on its
        // own.
        Screens.click(change, R.id.btn_submit);
        Screens.assertToast("两次输入新密码不一致");

        // Only the old password and the confirmation are retyped; the new password field still
        // holds changed77, so the wrong old password is the only fault left.
        Screens.type(change, R.id.edit_origin_password, "not-mine");
        Screens.type(change, R.id.edit_second_password, "changed77");
        Screens.click(change, R.id.btn_submit);
        Screens.assertToast("原密码错误");
    }

    @Test
    public void anSmsAccountSetsItsFirstPasswordWithoutTheOldOne() throws Exception {
        // Signing in by SMS replaces the account from setUp with one that sets its first password
        // here.
        Screens.signedInBySms("13700000000");
        ChangePasswordActivity set = open(1);
        assertEquals(View.GONE, set.findViewById(R.id.edit_origin_password).getVisibility());
        Screens.type(set, R.id.edit_new_password, "first999");
        Screens.type(set, R.id.edit_second_password, "first999");
        Screens.click(set, R.id.btn_submit);

        Screens.assertToast("密码设置成功");
        assertTrue(Screens.passwordWorks("13700000000", "first999"));
    }
}
