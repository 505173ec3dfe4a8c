/*
 * Holds user and apartment sids, receiver, phone, address and remark strings, a List of
 * StoreOrderItemParam, and a couponSid that stays null unless set.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class StoreOrderParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String apartmentSid;
	private String receiver;
	private String phone;
	private String address;
	private String remark;
	private List<StoreOrderItemParam> orderItems;
	private String couponSid;
}
