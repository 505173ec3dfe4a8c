/*
 * Serializable int counts of new messages, notices, purchases and neighbor posts, one per Date in
 * TipParam.
 */
package com.mivilia.ihome.module.common;

import lombok.Data;

import java.io.Serializable;

@Data
public class TipTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int newMsgQty;
	private int newNoticeQty;
	private int newPurchaseQty;
	private int newNeighborPostQty;
}
