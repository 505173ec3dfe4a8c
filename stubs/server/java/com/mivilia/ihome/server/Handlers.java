package com.mivilia.ihome.server;

import java.util.Arrays;
import java.util.List;

/**
 * Every handler of the server: one per Api interface of com.mivilia.common.api, plus the file host.
 */
final class Handlers {

    private Handlers() {
    }

    static List<Handler> all() {
        return Arrays.<Handler>asList(
                new ActivityHandler(),
                new AppPagesHandler(),
                new ApartmentHandler(),
                new CommonHandler(),
                new CouponHandler(),
                new DoorControllerHandler(),
                new ExpressHandler(),
                new FeedBackHandler(),
                new HomeHandler(),
                new HomeServiceHandler(),
                new HouseHandler(),
                new IntelligentMeowHandler(),
                new InvoiceHandler(),
                new KeyHandler(),
                new LostPropertyHandler(),
                new NeighborHandler(),
                new NoticeHandler(),
                new PropertyBillHandler(),
                new PurchaseHandler(),
                new RoomHandler(),
                new ShopHandler(),
                new StatisticsHandler(),
                new SystemHandler(),
                new UserHandler(),
                new VendorHandler(),
                new VisitorHandler(),
                new VoteHandler(),
                new WebHandler(),
                new FileHandler());
    }
}
