/*
 * Serializable registration request tying apartment, activity and user sids to a list of
 * ActivityRegisterItemParam title and value pairs, plus images and remark.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ActivityRegisterParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String activitySid;
	private String userSid;
	private List<ActivityRegisterItemParam> registerItemParams;
	private String images;
	private String remark;
}
