/*
 * Serializable lat and lng pair of doubles, nested in PlaceTo as its location.
 */
package com.mivilia.ihome.module.apartment;

import lombok.Data;

import java.io.Serializable;

@Data
public class LocationTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private double lat;
	private double lng;
}
