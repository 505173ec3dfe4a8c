/*
 * Serializable request carrying only a userSid and an apartmentSid, with Lombok accessors.
 */
package com.mivilia.ihome.module.coupon;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserObtainCouponParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userSid;
	private String apartmentSid;
}
