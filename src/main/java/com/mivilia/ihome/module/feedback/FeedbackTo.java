/*
 * Empty serializable type; Lombok @Data has no fields to expose here.
 */
package com.mivilia.ihome.module.feedback;

import lombok.Data;

import java.io.Serializable;

@Data
public class FeedbackTo implements Serializable {
	private static final long serialVersionUID = 1L;
}
