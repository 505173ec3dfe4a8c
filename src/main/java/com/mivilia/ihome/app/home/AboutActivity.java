/*
 * Fills the about page from the installed package itself: the icon and name come from the
 * application info and the version name from the package manager. The page sits under a toolbar
 * whose back arrow closes it.
 */
package com.mivilia.ihome.app.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

/**
 * 关于我们: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolBar();

        ((ImageView) findViewById(R.id.image_app_icon)).setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        ((TextView) findViewById(R.id.text_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        String versionName;
        try {
            // Looks up the app's own package. If the lookup fails or gives no version name, the
            // label shows the prefix with nothing after it.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        ((TextView) findViewById(R.id.text_version)).setText("版本号：" + (versionName != null ? versionName : ""));
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanked so that only text_title shows the heading.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText("关于我们");
        // Must come before getSupportActionBar, which returns the bar set here.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
