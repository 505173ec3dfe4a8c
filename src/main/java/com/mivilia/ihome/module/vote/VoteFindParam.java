/*
 * Serializable query holder for finding votes: an apartment sid and an int index, with accessors
 * generated by Lombok's @Data.
 */
package com.mivilia.ihome.module.vote;

import lombok.Data;

import java.io.Serializable;

@Data
public class VoteFindParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private int index;
}
