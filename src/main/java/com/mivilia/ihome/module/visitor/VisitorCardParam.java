/*
 * Holds sid, owner sid, phone and number, apartName, visitorName, visitorCarNo and endDate, all
 * strings; endDate is text, not a Date.
 */
package com.mivilia.ihome.module.visitor;

import lombok.Data;

import java.io.Serializable;

@Data
public class VisitorCardParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String ownerSid;
	private String ownerPhone;
	private String apartName;
	private String visitorName;
	private String visitorCarNo;
	private String endDate;
	private String ownerNo;
}
