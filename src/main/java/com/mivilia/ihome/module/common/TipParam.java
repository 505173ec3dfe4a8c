/*
 * Serializable query of owner and apartment sids with four Dates, one each for messages, notices,
 * purchases and neighbor posts, matching the counts in TipTo.
 */
package com.mivilia.ihome.module.common;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class TipParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ownerSid;
	private String apartmentSid;
	private Date messageDate;
	private Date noticeDate;
	private Date purchaseDate;
	private Date neighborPostDate;
}
