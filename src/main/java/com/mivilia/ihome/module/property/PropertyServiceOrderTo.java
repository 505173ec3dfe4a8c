/*
 * Holds an order's sid, a PropertyServiceOrderStatus, a nested ServiceType, and money values.
 * payAmount is a boxed Double that can be null, unlike the primitive amount, otherFees and
 * bookingAmount, while discountAmount is kept as a string.
 */
package com.mivilia.ihome.module.property;

import lombok.Data;

import java.io.Serializable;

@Data
public class PropertyServiceOrderTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private PropertyServiceOrderStatus status;
	private ServiceType serviceType;
	private double amount;
	private double otherFees;
	private double bookingAmount;
	private Double payAmount;
	private String discountAmount;
	private String remark;
	private int hide;

	@Data
	public static class ServiceType implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String icon;
	}
}
