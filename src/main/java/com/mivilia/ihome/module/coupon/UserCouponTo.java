/*
 * Serializable coupon record with sid, couponNo, name, texts, images, BigDecimal discountAmount
 * and startAmount, and a validity Date range. channel and useRange are nullable Integers, while
 * status is a primitive int defaulting to 0.
 */
package com.mivilia.ihome.module.coupon;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class UserCouponTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String couponNo;
	private String name;
	private Integer channel;
	private String content;
	private String description;
	private BigDecimal discountAmount;
	private String images;
	private BigDecimal startAmount;
	private Integer useRange;
	private Date validityStartDate;
	private Date validityEndDate;
	private int status;
	private Date createdOn;
}
