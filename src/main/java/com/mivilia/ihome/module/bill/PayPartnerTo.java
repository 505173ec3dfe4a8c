/*
 * Serializable pay option made of icon, name, description, partner and URL strings, with accessors
 * from Lombok @Data.
 */
package com.mivilia.ihome.module.bill;

import lombok.Data;

import java.io.Serializable;

@Data
public class PayPartnerTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payIcon;
	private String payName;
	private String payDesc;
	private String payPartner;
	private String payUrl;
}
