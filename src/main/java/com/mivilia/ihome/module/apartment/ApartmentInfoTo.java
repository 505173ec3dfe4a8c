/*
 * Serializable apartment summary: sid, name, an int roomTag and a nested PlaceTo holding address
 * and location.
 */
package com.mivilia.ihome.module.apartment;

import lombok.Data;

import java.io.Serializable;

@Data
public class ApartmentInfoTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String apartmentName;
	private int roomTag;
	private PlaceTo place;
}
