/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the pixel
 * format of captured frames.
 */
package cn.x8p.skin.tidy_ua;

public enum picture_binary_format {
	nv21
}
