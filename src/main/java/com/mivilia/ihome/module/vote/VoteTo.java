/*
 * Serializable holder for one vote: its sid, subject and due date (kept as a String), its creation
 * Date and an int finish field, with Lombok @Data accessors.
 */
package com.mivilia.ihome.module.vote;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class VoteTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voteSid;
	private String voteSubject;
	private String dueDate;
	private Date createdOn;
	private int finish;
}
