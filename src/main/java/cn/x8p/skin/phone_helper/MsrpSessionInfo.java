/*
 * Empty class with no fields or methods.
 */
package cn.x8p.skin.phone_helper;

public class MsrpSessionInfo {
}
