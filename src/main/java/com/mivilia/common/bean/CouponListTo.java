/*
 * Serializable coupon entry with a sid, a name, an exact BigDecimal discount amount and an int
 * selectItem. Lombok generates its accessors.
 */
package com.mivilia.common.bean;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class CouponListTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String name;
	private BigDecimal discountAmount;
	private int selectItem;
}
