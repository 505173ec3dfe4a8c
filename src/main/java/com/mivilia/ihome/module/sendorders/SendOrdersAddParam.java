/*
 * Serializable field holder whose getters, setters, equals, hashCode and toString come from
 * Lombok's @Data.
 */
package com.mivilia.ihome.module.sendorders;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class SendOrdersAddParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String workOrderTypeId;
	private String apartmentSid;
	private String workOrderClassification;
	private String workOrderClassificationName;
	/**
	 * Jackson writes and reads this as a yyyy-MM-dd string in GMT+8, so a parsed value lands at
	 * midnight in that zone and any time of day is lost on output.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd",timezone="GMT+8")
	private Date startTime;
	private  String roomNo;
	private  double workOrderPrice;
	private  String workContent;
	private  String workOrderImage;
	private  int assignedTo;
	private String ownerSid;
	private String createdBy;

}
