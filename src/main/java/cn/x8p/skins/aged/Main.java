package cn.x8p.skins.aged;

import cn.x8p.skin.webview.MainActivity;

/**
 * Adds nothing of its own; all behaviour comes from MainActivity.
 */
public class Main extends MainActivity {
}
