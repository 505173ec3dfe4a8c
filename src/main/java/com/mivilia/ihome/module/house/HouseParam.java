/*
 * Serializable house request with property, apartment and publishing owner sids, and publish,
 * house and rent types. It has an int price and a float area. Floor, year, orientation,
 * decoration, description, images and phone are strings.
 */
package com.mivilia.ihome.module.house;

import lombok.Data;

import java.io.Serializable;

@Data
public class HouseParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String propertySid;
	private String apartmentSid;
	private String publishOwnerSid;
	private String publishType;
	private String houseType;
	private int housePrice;
	private String houseFloor;
	private float houseArea;
	private String houseDesc;
	private String houseImages;
	private String housePhone;
	private String rentType;
	private String houseDecoration;
	private String houseYear;
	private String houseOrientation;
}
