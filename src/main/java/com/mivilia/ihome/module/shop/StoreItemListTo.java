/*
 * Holds an item's sid, name, images and unit strings, BigDecimal price and price2, and an int
 * itemQty.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StoreItemListTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemSid;
	private String name;
	private String images;
	private String unit;
	private BigDecimal price;
	private BigDecimal price2;
	private int itemQty;
}
