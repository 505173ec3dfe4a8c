/*
 * Holds an item's detail strings, BigDecimal price and price2, int counts and status, three float
 * ratings, and one nested StoreItemCommentTo. The primitive fields read 0 when unset, while
 * comment stays null.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StoreItemTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemSid;
	private String name;
	private String groupName;
	private String images;
	private String content;
	private String unit;
	private BigDecimal price;
	private BigDecimal price2;
	private int itemQty;
	private int saleTotal;
	private int status;
	private float itemSatisfaction;
	private float serviceAttitude;
	private float homeSpeed;
	private int commentTotal;
	private StoreItemCommentTo comment;
}
