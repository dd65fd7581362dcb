/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the director of
 * the device's sound; the stand-in engine asks it nothing.
 */
package cn.x8p.skin.tidy_ua;

public class Sound {
}
