package com.mivilia.ihome.app.door;

/**
 * Compile-time stand-in for com.mivilia.ihome.app.door.MyEntranceCardActivity (the door area), which the property screens start
 * while the real class is still out of the build. It shows nothing. It lies outside a package folder so the
 * pom's exclude of the real file does not match it. Delete this file when the real class builds.
 */
public class MyEntranceCardActivity extends com.mivilia.ihome.app.base.BaseActivity {

}
