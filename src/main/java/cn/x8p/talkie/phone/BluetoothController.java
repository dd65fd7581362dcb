/*
 * Declares no members; PhoneManager.getBluetoothController returns this type.
 */
package cn.x8p.talkie.phone;

public class BluetoothController {
}
