/*
 * Serializable search request combining a keyword and customName with a lat and lng pair held as
 * doubles.
 */
package com.mivilia.ihome.module.apartment;

import lombok.Data;

import java.io.Serializable;

@Data
public class ApartmentSearchParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyword;
	private double lat;
	private double lng;
	private String customName;
}
