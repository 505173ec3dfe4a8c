/*
 * Holds an order line's itemSid, name and images, a BigDecimal itemPrice, an int itemQty, and a
 * nested StoreItemCommentTo.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StoreOrderDetailTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemSid;
	private String name;
	private String images;
	private BigDecimal itemPrice;
	private int itemQty;
	private StoreItemCommentTo commentTo;
}
