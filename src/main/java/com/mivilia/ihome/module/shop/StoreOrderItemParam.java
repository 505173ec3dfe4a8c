/*
 * Holds an itemSid, an int buyQty and a BigDecimal price; ShopCouponParam and StoreOrderParam both
 * hold lists of these.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StoreOrderItemParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemSid;
	private int buyQty;
	private BigDecimal price;
}
