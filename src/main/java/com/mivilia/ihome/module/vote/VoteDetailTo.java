/*
 * Holds a vote's sid, subject and content, a dueDate string, a createdOn Date, an int finish that
 * is 0 unless set, and a List of VoteOptionTo options.
 */
package com.mivilia.ihome.module.vote;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class VoteDetailTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voteSid;
	private String voteSubject;
	private String voteContent;
	private String dueDate;
	private Date createdOn;
	private int finish;
	/** The option sid the user voted for, or null. */
	private String myOption;
	private List<VoteOptionTo> options;
}
