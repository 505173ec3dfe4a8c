package com.mivilia.ihome.app.aiKiaHut;

/**
 * The goods detail as the older pay screen (AiKiaShopPayActivity) names it: the same page, extra "itemSid".
 */
public class AiKiaGoodsDetailsActivity extends GoodsDetailActivity {
}
