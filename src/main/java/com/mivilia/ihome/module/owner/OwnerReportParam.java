/*
 * Holds user, owner and apartment sids and a content string, with images as a List of strings that
 * is null until set.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OwnerReportParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String ownerSid;
	private String apartmentSid;
	private String content;
	private List<String> images;
}
