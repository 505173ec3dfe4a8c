/*
 * Fills UserInfoHelper and ApartmentInfoHelper directly with a resident and one house in
 * APT-LANTING, without any server call. A test can then start a screen as if login and the
 * apartment choice had already happened. zhang() and li() only pass fixed seed values to as().
 * as() builds a UserInfoTo with a single OwnerHouseTo and an ApartmentInfoTo, all sharing the same
 * apartment sid.
 */
package com.mivilia.ihome.testing;

import android.content.Context;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.util.Collections;

/** Puts a seeded resident of 兰亭花园 in the app's helpers, as after a login and the apartment choice. */
public final class LoggedInResident {
    /**
     * One apartment sid is used for the user, its house and the chosen apartment, which keeps the
     * helpers consistent with each other.
     */
    public static final String APARTMENT = "APT-LANTING";

    private LoggedInResident() {
    }

    /** 张伟 (U-ZHANG, 13800000001), owner of 1栋1单元101室. */
    public static void zhang(Context context) {
        as(context, "U-ZHANG", "13800000001", "张伟", "1栋1单元101室");
    }

    /** 李娜 (U-LI, 13800000002) of 1栋2单元302室, who holds the shop coupon UC-LI-1 (满50减10). */
    public static void li(Context context) {
        as(context, "U-LI", "13800000002", "李娜", "1栋2单元302室");
    }

    private static void as(Context context, String sid, String phone, String name, String room) {
        UserInfoTo user = new UserInfoTo();
        user.setSid(sid);
        user.setPhone(phone);
        user.setFamilyName(name);
        user.setApartmentSid(APARTMENT);
        OwnerHouseTo house = new OwnerHouseTo();
        house.setApartmentSid(APARTMENT);
        house.setRoomNo(room);
        // The house list holds exactly one house, the given room.
        user.setHouseList(Collections.singletonList(house));
        // The user and the logged-in flag are stored in UserInfoHelper. The apartment goes to
        // ApartmentInfoHelper separately, since the two helpers are filled independently.
        UserInfoHelper.getInstance(context).updateUser(user);
        UserInfoHelper.getInstance(context).updateLogin(true);
        ApartmentInfoTo apartment = new ApartmentInfoTo();
        apartment.setApartmentSid(APARTMENT);
        apartment.setApartmentName("兰亭花园");
        ApartmentInfoHelper.getInstance(context).updateApartment(apartment);
    }
}
