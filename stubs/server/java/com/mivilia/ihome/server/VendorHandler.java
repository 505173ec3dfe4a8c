package com.mivilia.ihome.server;

import com.mivilia.ihome.module.vendor.YouZanLoginParam;
import com.mivilia.ihome.module.vendor.YouZanTokenTo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Routes of {@code VendorApi}: upload tokens for the file host (in the Qiniu token shape
 * "accessKey:signature:policy", checked by {@link FileHandler}) and the shop vendor's (Youzan) login.
 */
final class VendorHandler extends Handler {

    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, YouZanTokenTo> shopLogins = new HashMap<>();

    @Override
    protected void routes() {
        get("/vendor/getQnToken", r -> ok(issueUploadToken()));
        post("/vendor/login", r -> login(r.body(YouZanLoginParam.class)));
        post("/vendor/logout", r -> {
            shopLogins.remove(r.q("userSid"));
            return null;
        });
    }

    private String issueUploadToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"ihome\",\"deadline\":" + deadline + "}";
        // The middle part is random hex, not the HMAC-SHA1 signature of the encoded policy that a
        // Qiniu upload token carries, so only validUploadToken here accepts it.
        String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        return token;
    }

    boolean validUploadToken(String token) {
        return token != null && uploadTokens.contains(token.trim());
    }

    /** A shop session for the user (the shop page syncs it into its web view). */
    private Object login(YouZanLoginParam p) {
        if (store.user(p.getUserSid()) == null) {
            return Reply.badRequest("unknown user");
        }
        YouZanTokenTo to = new YouZanTokenTo();
        to.setClientId("ihome-shop");
        to.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
        to.setCookieKey("open_cookie_ihome");
        to.setCookieValue(UUID.randomUUID().toString().replace("-", ""));
        shopLogins.put(p.getUserSid(), to);
        return to;
    }
}
