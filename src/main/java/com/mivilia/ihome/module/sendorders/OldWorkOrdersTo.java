/*
 * Serializable data holder with no logic of its own: Lombok's @Data generates its getters,
 * setters, equals, hashCode and toString, so every field here is exposed and takes part in
 * equality.
 */
package com.mivilia.ihome.module.sendorders;

import com.mivilia.ihome.module.property.PropertyServiceOrderStatus;
import lombok.Data;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

@Data
public class OldWorkOrdersTo implements Serializable{

	private String comeFrom;

	private String id;
	private String apartmentId;
	private String apartmentName;
	private String name;
	private String createUserName;
	private Date createdOn;
	private Timestamp    endTime;
	private String bookingTime;
	private int daoJiaIndex;
	private int temporaryIndex;
	private int planIndex;
	private int workOrderType;

	private int screenIndex;
	private int screenDaoJiaIndex;
	private int ScreenTemporaryIndex;
	private int initialValue;

	private String temporaryServiceStatus;
	/**
	 * Unlike the String and int status fields beside it, this status is typed as
	 * PropertyServiceOrderStatus, so callers must convert between the three forms themselves.
	 */
	private PropertyServiceOrderStatus daoJiaServiceStatus;
	private int taskServiceStatus;
	private int oldAndNewOrderFlag;

}
