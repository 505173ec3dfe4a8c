/*
 * Logs a seeded resident in through the real UserApi client against the StubServer, then stores
 * the result in the app's helpers as a successful login would. as() posts the login and waits on
 * the main looper until the callback fills an AtomicReference. It then checks the returned sid and
 * stores the login flag, the user, and the apartment of the user's first house. The StubServer
 * must already be running.
 */
package com.mivilia.ihome.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

/** A seeded resident logged in through the backend stand-in, as the login screen leaves the app. */
public final class SignIn {
    private SignIn() {
    }

    /** 张伟 (U-ZHANG, 13800000001). */
    public static UserInfoTo zhang() {
        return as("U-ZHANG", "13800000001");
    }

    /** UserApi.login2 with the seeded password; the user and the first house's apartment stored as the login screen does. */
    public static UserInfoTo as(String sid, String phone) {
        Context context = RuntimeEnvironment.getApplication();
        // The AtomicReference carries the reply out of the callback, which runs on the main looper
        // during Loopers.idleUntil.
        AtomicReference<MessageTo<UserInfoTo>> reply = new AtomicReference<>();
        LoginParam param = new LoginParam();
        param.setAccount(phone);
        param.setPwd("ihome2024");
        // Only success is overridden. A failed login leaves reply null, and the wait assertion
        // below then fails.
        ApiClient.create(UserApi.class).login2(param, new HttpCallback<MessageTo<UserInfoTo>>(context) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                reply.set(msg);
            }
        });
        assertTrue(Loopers.idleUntil(() -> reply.get() != null));
        UserInfoTo user = reply.get().getData();
        // Fails when the phone number belongs to a different seeded user than the sid expects.
        assertEquals(sid, user.getSid());
        UserInfoHelper.getInstance(context).updateLogin(true);
        UserInfoHelper.getInstance(context).updateUser(user);
        // Takes the first house only. A user with an empty house list makes get(0) throw.
        OwnerHouseTo house = user.getHouseList().get(0);
        ApartmentInfoTo apartment = new ApartmentInfoTo();
        apartment.setApartmentSid(house.getApartmentSid());
        apartment.setApartmentName(house.getApartmentName());
        // The apartment name comes from the house, so screens that read ApartmentInfoHelper see
        // the same apartment the login returned.
        ApartmentInfoHelper.getInstance(context).updateApartment(apartment);
        return user;
    }
}
