/*
 * Holds an apartmentSid and a categorySid, both strings.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;

@Data
public class StoreItemListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String categorySid;
}
