/*
 * Holds apartmentSid, userSid and content strings, an int sharedFrom that is 0 unless set, and a
 * sharedSid string.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;

@Data
public class NeighborSharedParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private String content;
	private int sharedFrom;
	private String sharedSid;
}
