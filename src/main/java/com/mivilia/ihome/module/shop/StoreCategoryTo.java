/*
 * Pairs a categorySid with a categoryName, both strings.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;

@Data
public class StoreCategoryTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categorySid;
	private String categoryName;
}
