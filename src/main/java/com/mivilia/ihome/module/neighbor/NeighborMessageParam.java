/*
 * Serializable paged query of apartment and user sids, an int pageIndex and a lastTime Date that
 * stays null unless set.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class NeighborMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private int pageIndex;
	private Date lastTime;
}
