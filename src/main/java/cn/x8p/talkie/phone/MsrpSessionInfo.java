/*
 * Serializable session type passed to MsrpController's accept and hangUp methods.
 */
package cn.x8p.talkie.phone;

import java.io.Serializable;

public interface MsrpSessionInfo extends Serializable {

	
}
