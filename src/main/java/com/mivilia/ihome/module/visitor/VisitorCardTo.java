/*
 * Holds cardNo, the visitor's name and car number, the apartment name and address, endDate and
 * imageData, all as plain strings.
 */
package com.mivilia.ihome.module.visitor;

import lombok.Data;

import java.io.Serializable;

@Data
public class VisitorCardTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardNo;
	private String visitorName;
	private String visitorCarNo;
	private String apartName;
	private String apartAddress;
	private String endDate;
	private String imageData;
}
