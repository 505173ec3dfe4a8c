/*
 * Carries only a purchaseSid string.
 */
package com.mivilia.ihome.module.purchase;

import lombok.Data;

import java.io.Serializable;

@Data
public class GroupPurchaseOrderTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String purchaseSid;
}
