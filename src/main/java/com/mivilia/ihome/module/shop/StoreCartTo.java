/*
 * Holds a cart line's item strings, BigDecimal price and price2, and int buyQty, itemQty and
 * valid, all 0 unless set.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StoreCartTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemSid;
	private String name;
	private String groupName;
	private String images;
	private BigDecimal price;
	private BigDecimal price2;
	private int buyQty;
	private int itemQty;
	private int valid;
}
