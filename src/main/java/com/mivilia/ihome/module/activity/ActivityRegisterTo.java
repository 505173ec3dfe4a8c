/*
 * Serializable registration record. It copies the activity's title, image, BigDecimal cost and
 * address, with latitude and longitude as strings. It also holds the registration's own no,
 * extendData, images, remark, statusMark, timeStr and qrValue.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class ActivityRegisterTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private String activitySid;
	private String activityTitle;
	private String activityImage;
	private BigDecimal activityCost;
	private String activityAddress;
	private String activityAddressLatitude;
	private String activityAddressLongitude;
	private String extendData;
	private String images;
	private String remark;
	private String statusMark;
	private String timeStr;
	private String qrValue;
}
