package com.mivilia.ihome.app.login;

/**
 * Compile-time stand-in for com.mivilia.ihome.app.login.LoginUserActivity (issue 6's area), which issue 14's
 * group-buy screens start for a user not logged in, while the real class is missing. It shows nothing. Delete
 * this file when the real class builds, and the folder with its source line in the pom when the last one goes.
 */
public class LoginUserActivity extends com.mivilia.ihome.app.base.BaseActivity {

}
