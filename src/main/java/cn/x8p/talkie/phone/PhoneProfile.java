/*
 * Serializable account description built by CallController.buildPhoneProfile and passed to
 * register and the start methods.
 */
package cn.x8p.talkie.phone;

import java.io.Serializable;

public interface PhoneProfile extends Serializable {


	
}
