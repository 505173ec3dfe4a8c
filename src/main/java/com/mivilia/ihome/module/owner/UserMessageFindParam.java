/*
 * Holds userSid, apartmentSid, an int index that is 0 unless set, and a List of type strings.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UserMessageFindParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String apartmentSid;
	private int index;
	private List<String> types;
}
