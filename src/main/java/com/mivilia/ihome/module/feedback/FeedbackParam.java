/*
 * Serializable request of feedbackContact, feedbackContent and feedbackUserSid strings, with
 * accessors via Lombok @Data.
 */
package com.mivilia.ihome.module.feedback;

import lombok.Data;

import java.io.Serializable;

@Data
public class FeedbackParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String feedbackContact;
	private String feedbackContent;
	private String feedbackUserSid;
}
