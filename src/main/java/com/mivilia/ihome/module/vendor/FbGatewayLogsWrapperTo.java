/*
 * Pairs date and week strings with a List of FbGatewayLogsTo entries held in data.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class FbGatewayLogsWrapperTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String week;
	private List<FbGatewayLogsTo> data;
}
