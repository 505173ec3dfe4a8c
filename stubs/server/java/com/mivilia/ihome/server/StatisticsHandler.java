package com.mivilia.ihome.server;

import com.mivilia.ihome.module.statistics.VendorServiceParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of {@code StatisticsApi}: counts each use of a vendor's service page.
 */
final class StatisticsHandler extends Handler {

    private final List<VendorServiceParam> calls = new ArrayList<>();

    @Override
    protected void routes() {
        post("/statistics/callVendorService", r -> {
            VendorServiceParam p = r.body(VendorServiceParam.class);
            if (empty(p.getServiceUrl())) {
                return fail("服务地址为空");
            }
            calls.add(p);
            return ok(Boolean.TRUE);
        });
    }

    int calls(String serviceUrl) {
        int n = 0;
        for (VendorServiceParam p : calls) {
            if (same(p.getServiceUrl(), serviceUrl)) {
                n++;
            }
        }
        return n;
    }
}
