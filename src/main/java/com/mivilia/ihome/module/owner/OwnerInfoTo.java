/*
 * Holds an owner's string details, including entryDate and stewardSid, a List of tag strings, four
 * int totals and an int follow. The primitive counts read 0 when unset, while tags stays null
 * until a list is assigned.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OwnerInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private String nickname;
	private String avatar;
	private String gender;
	private String signature;
	private String apartmentName;
	private String stage;
	private String hobby;
	private String job;
	private String entryDate;
	private String stewardSid;
	private List<String> tags;
	private int postTotal;
	private int followingTotal;
	private int fansTotal;
	private int goodTotal;
	private int follow;
}
