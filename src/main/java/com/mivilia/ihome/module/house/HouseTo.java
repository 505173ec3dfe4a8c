/*
 * Serializable house record that repeats the fields of HouseParam and adds publishTime, title,
 * status, city, date, number, apartmentPhone and a nested ApartmentInfoTo. housePrice and
 * houseArea are boxed Integer and Float here, so they can be null, whereas the int and float in
 * HouseParam default to 0.
 */
package com.mivilia.ihome.module.house;

import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class HouseTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String propertySid;
	private String apartmentSid;
	private String publishOwnerSid;
	private String publishType;
	private Date publishTime;
	private String title;
	private String status;
	private Integer housePrice;
	private String houseOrientation;
	private String houseYear;
	private String rentType;
	private String houseType;
	private Float houseArea;
	private String houseDecoration;
	private String houseFloor;
	private String houseDesc;
	private String houseImages;
	private String houseCity;
	private String houseDate;
	private String houseNo;
	private String housePhone;
	private String apartmentPhone;
	private ApartmentInfoTo apartmentInfoTo;
}
