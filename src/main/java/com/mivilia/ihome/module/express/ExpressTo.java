/*
 * Serializable express record with sid, numbers, phone, remark, company, icon and an int
 * expressStatus. It also has created and modified Dates, and flow as a list of string-to-string
 * maps.
 */
package com.mivilia.ihome.module.express;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Data
public class ExpressTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String expressSid;
	private String expressOwnerNo;
	private String expressPhone;
	private String expressRemark;
	private String expressCompany;
	private String expressNo;
	private String expressIcon;
	private int expressStatus;
	private List<Map<String, String>> flow;
	private Date createdOn;
	private Date modifiedOn;
}
