/*
 * ServiceTypeTo with an added typeSid. Its equals and hashCode also compare the fields inherited
 * from ServiceTypeTo.
 */
package com.mivilia.common.bean;

import com.mivilia.ihome.module.home.ServiceTypeTo;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ServiceType extends ServiceTypeTo {
	private static final long serialVersionUID = 1L;
	private String typeSid;
}
