/*
 * Holds apartmentSid and userSid with a List of StoreOrderItemParam, the same item type
 * StoreOrderParam carries.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ShopCouponParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private List<StoreOrderItemParam> orderItems;
}
