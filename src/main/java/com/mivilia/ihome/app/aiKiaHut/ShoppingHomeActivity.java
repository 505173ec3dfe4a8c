/*
 * Reuses the goods table screen unchanged and titles it with the starting intent's "name" string
 * extra, or null without one.
 */
package com.mivilia.ihome.app.aiKiaHut;

/**
 * The shop opened from the home screen's service row (F22): the goods table under the menu's "name".
 */
public class ShoppingHomeActivity extends AiKiaGoodsTableActivity {

    @Override
    protected String titleExtra() {
        return getIntent().getStringExtra("name");
    }
}
