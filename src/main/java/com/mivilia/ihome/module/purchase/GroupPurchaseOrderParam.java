/*
 * Holds purchaseOwner, contactPhone and purchaseSid strings with an int purchaseQty that is 0
 * unless set.
 */
package com.mivilia.ihome.module.purchase;

import lombok.Data;

import java.io.Serializable;

@Data
public class GroupPurchaseOrderParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String purchaseOwner;
	private String contactPhone;
	private int purchaseQty;
	private String purchaseSid;
}
