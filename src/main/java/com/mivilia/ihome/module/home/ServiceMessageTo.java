/*
 * Declares no fields, so Lombok @Data generates no accessors here.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceMessageTo implements Serializable {
	private static final long serialVersionUID = 1L;
}
