/*
 * Holds the creator as a UserBasicTo and a createdOn date, with no content field.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class EmployeeGoodTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo createdby;
	private Date createdOn;
}
