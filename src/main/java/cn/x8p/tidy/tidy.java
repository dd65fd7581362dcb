/*
 * Declares the empty class tidy, which has no fields or methods.
 */
package cn.x8p.tidy;

public class tidy {
}
