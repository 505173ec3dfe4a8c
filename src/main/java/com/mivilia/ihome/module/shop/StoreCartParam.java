/*
 * Holds apartmentSid and userSid with itemList, a List of string-to-string maps rather than typed
 * items.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class StoreCartParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private List<Map<String, String>> itemList;
}
