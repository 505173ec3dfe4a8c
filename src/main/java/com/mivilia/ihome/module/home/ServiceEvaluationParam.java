/*
 * Serializable evaluation request: owner and service sids, a description, three int items
 * evaluationItem1 to evaluationItem3, an images string and an int isNewOrder.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceEvaluationParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ownerSid;
	private String serviceSid;
	private String evaluationDesc;
	private int evaluationItem1;
	private int evaluationItem2;
	private int evaluationItem3;
	private String evaluationImages;
	private int isNewOrder;
}
