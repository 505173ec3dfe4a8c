/*
 * Wraps a UserCouponTo with a selected flag; both fields are public and can also be reached
 * through the getters and setters.
 */
package com.mivilia.ihome.app.aiKiaHut;

import com.mivilia.ihome.module.coupon.UserCouponTo;

public class UserCouponToChange {
    public boolean isSelected;
    public UserCouponTo userCouponTo;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public UserCouponTo getUserCouponTo() {
        return userCouponTo;
    }

    public void setUserCouponTo(UserCouponTo userCouponTo) {
        this.userCouponTo = userCouponTo;
    }
}
