package com.mivilia.ihome.app.property;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.testing.Loopers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

/** What the property, bill, parcel and property-news tests share: 张伟 logged in, and looking at screens. */
public final class AreaTesting {
    private AreaTesting() {
    }

    /** UserApi.login2 as 张伟 (U-ZHANG), then the user and the first house's apartment stored as the login screen does. */
    public static void login() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<MessageTo<UserInfoTo>> reply = new AtomicReference<>();
        LoginParam param = new LoginParam();
        param.setAccount("13800000001");
        param.setPwd("ihome2024");
        ApiClient.create(UserApi.class).login2(param, new HttpCallback<MessageTo<UserInfoTo>>(context) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                reply.set(msg);
            }
        });
        assertTrue(Loopers.idleUntil(() -> reply.get() != null));
        UserInfoTo user = reply.get().getData();
        UserInfoHelper.getInstance(context).updateLogin(true);
        UserInfoHelper.getInstance(context).updateUser(user);
        OwnerHouseTo house = user.getHouseList().get(0);
        ApartmentInfoTo apartment = new ApartmentInfoTo();
        apartment.setApartmentSid(house.getApartmentSid());
        apartment.setApartmentName(house.getApartmentName());
        ApartmentInfoHelper.getInstance(context).updateApartment(apartment);
    }

    /** The body the backend stand-in serves at this path (a page, or a route's JSON). */
    public static String get(String path) throws java.io.IOException {
        java.net.URL url = new java.net.URL(RuntimeEnvironment.getApplication().getString(com.mivilia.ihome.R.string.server_base_url) + path);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The next activity the app started whose class is the given one (others are skipped). */
    public static Intent started(Class<?> type) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The first view of the type below root, depth first. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Every text shown below root, joined by '|'. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
