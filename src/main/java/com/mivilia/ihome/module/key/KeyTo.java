/*
 * Serializable key record of sid, uid, name, remark, keyOpen and keyPwd strings, with int
 * keyState, keyEnabled and keyTag values.
 */
package com.mivilia.ihome.module.key;

import lombok.Data;

import java.io.Serializable;

@Data
public class KeyTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keySid;
	private String keyUid;
	private String keyName;
	private String remark;
	private int keyState;
	private int keyEnabled;
	private int keyTag;
	private String keyOpen;
	private String keyPwd;
}
