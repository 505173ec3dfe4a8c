/*
 * Serializable bill record with name, room, description, BigDecimal money and creation and payment
 * Dates. billStatus is a nullable Integer, while payTag is a primitive int that defaults to 0.
 */
package com.mivilia.ihome.module.bill;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class PropertyBillTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String billSid;
	private String billName;
	private Integer billStatus;
	private String roomNo;
	private Date billCreatedTime;
	private Date payDateTime;
	private String billDesc;
	private BigDecimal billMoney;
	private int payTag;
}
