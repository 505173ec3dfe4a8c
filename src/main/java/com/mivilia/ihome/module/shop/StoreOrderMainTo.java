/*
 * Holds an order's sid, number, group and delivery strings, a BigDecimal orderMoney, an int
 * orderStatus, createdOn and payTime dates, and a List of StoreOrderDetailTo lines. Each date
 * stays null until set.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class StoreOrderMainTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderSid;
	private String orderNo;
	private String groupName;
	private String receiver;
	private String phone;
	private String address;
	private String orderRemark;
	private BigDecimal orderMoney;
	private int orderStatus;
	private Date createdOn;
	private Date payTime;
	private List<StoreOrderDetailTo> details;
}
