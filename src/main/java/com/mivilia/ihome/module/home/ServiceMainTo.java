/*
 * Serializable service record: description, images, status strings, category, type, creation and
 * response Dates, and the responding UserBasicTo. It also holds reply and evaluation text and a
 * histList of ServiceHistTo entries.
 */
package com.mivilia.ihome.module.home;

import com.mivilia.ihome.module.owner.UserBasicTo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class ServiceMainTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serviceSid;
	private String serviceDesc;
	private String serviceImages;
	private String serviceStatus;
	private String statusStr;
	private String serviceCategory;
	private String typeName;
	private Date createdOn;
	private UserBasicTo responseUser;
	private Date responseTime;
	private String replyDesc;
	private String replyImages;
	private String evaluationDesc;
	/**
	 * Nullable Integers, unlike the int items of ServiceEvaluationParam, so a record can leave
	 * them null instead of 0.
	 */
	private Integer evaluationItem1;
	private Integer evaluationItem2;
	private Integer evaluationItem3;
	private int isNewOrder;
	private List<ServiceHistTo> histList;
	private int daoJiaIndex;
	private int temporaryIndex;
}
