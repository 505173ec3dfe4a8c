/*
 * Supplies each HomeNoticeTo's notice title as its display text for DataSetAdapter.
 */
package com.mivilia.ihome.app.home.adapter;

import com.mivilia.ihome.app.util.DataSetAdapter;
import com.mivilia.ihome.module.notice.HomeNoticeTo;

/**
 * 公告信息
 *
 */
public class TextViewAdapter extends DataSetAdapter<HomeNoticeTo> {
    @Override
    protected String text(HomeNoticeTo item) {
        return item.getNoticeTitle();
    }
}
