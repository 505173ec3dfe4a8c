/*
 * Serializable cart line holding the item sid, names, images, two BigDecimal prices and the int
 * counts buyQty, itemQty and selectItem, with Lombok accessors.
 */
package com.mivilia.common.bean;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StoreCart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemSid;
	private String name;
	private String groupName;
	private String images;
	private BigDecimal price;
	private BigDecimal price2;
	private int buyQty;
	private int itemQty;
	private int selectItem;
}
