/*
 * Holds a purchase's sid, title and description, a float unitPrice2, int purchaseQty and
 * lowerLimitQty, and reminTime and dueDate kept as strings.
 */
package com.mivilia.ihome.module.purchase;

import lombok.Data;

import java.io.Serializable;

@Data
public class GroupPurchaseTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String purchaseSid;
	private String purchaseTitle;
	private String purchaseDesc;
	private float unitPrice2;
	private int purchaseQty;
	private int lowerLimitQty;
	private String reminTime;
	private String dueDate;
}
