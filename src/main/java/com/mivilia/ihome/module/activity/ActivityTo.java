/*
 * Serializable activity record: title, image, BigDecimal cost, registration and event Date ranges,
 * openingTime, address with string coordinates, telephone and text, plus nested lists of
 * ActivityServicesItemTo and ActivityCommentTo.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class ActivityTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String title;
	private String image;
	private BigDecimal cost;
	private Date registrationStartDate;
	private Date registrationEndDate;
	private Date startDate;
	private Date endDate;
	private String openingTime;
	/**
	 * These counts and the status ints are primitives, so they read 0 when never set.
	 */
	private int peopleMax;
	private int totalPeople;
	private int registerStatus;
	private int attachment;
	private List<ActivityServicesItemTo> servicesItems;
	private String address;
	private String addressLatitude;
	private String addressLongitude;
	private String telephone;
	private String prompt;
	private String content;
	private List<ActivityCommentTo> comments;
}
