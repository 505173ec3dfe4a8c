/*
 * Serializable request holder that ties a vote, a user, an apartment and a chosen option by their
 * sids; Lombok @Data generates its accessors.
 */
package com.mivilia.ihome.module.vote;

import lombok.Data;

import java.io.Serializable;

@Data
public class VoteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voteSid;
	private String userSid;
	private String apartmentSid;
	private String optionSid;
}
