/*
 * Serializable message request of serviceSid, createdBy and serviceMessage strings, with Lombok
 * accessors.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceMessageParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serviceSid;
	private String createdBy;
	private String serviceMessage;
}
