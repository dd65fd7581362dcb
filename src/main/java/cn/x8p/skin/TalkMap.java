/*
 * Reuses MainActivity under the skin package and adds no behavior of its own.
 */
package cn.x8p.skin;

import cn.x8p.web.MainActivity;

public class TalkMap extends MainActivity {

}
