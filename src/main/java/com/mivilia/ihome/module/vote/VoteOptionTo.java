/*
 * Serializable holder for one vote option: its sid, its text and an int count, with accessors
 * generated by Lombok @Data.
 */
package com.mivilia.ihome.module.vote;

import lombok.Data;

import java.io.Serializable;

@Data
public class VoteOptionTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String optionSid;
	private String content;
	private int count;
}
