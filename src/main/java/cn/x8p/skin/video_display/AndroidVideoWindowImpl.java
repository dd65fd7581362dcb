/*
 * Declares an empty public class with no fields or methods.
 */
package cn.x8p.skin.video_display;

public class AndroidVideoWindowImpl {
}
