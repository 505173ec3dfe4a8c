/*
 * Picks the post type for the inherited composer from the preferences in sp: "求助" when
 * "ServiceTypeTo" holds "1", otherwise none. A missing value defaults to "0".
 */
package com.mivilia.ihome.app.neighborhoodAround;

import android.text.TextUtils;

import com.mivilia.ihome.app.neighborhood.NeighborhoodPostActivity;
import com.mivilia.library.utils.ConfigUtil;

/**
 * The older list's composer: a normal post, or a help post ("求助") when the list saved "1" under
 * "ServiceTypeTo" before opening it.
 */
public class NeighborhoodAroundPostActivity extends NeighborhoodPostActivity {

    @Override
    protected String postType() {
        return TextUtils.equals(ConfigUtil.getString(sp, "ServiceTypeTo", "0"), "1") ? "求助" : null;
    }
}
