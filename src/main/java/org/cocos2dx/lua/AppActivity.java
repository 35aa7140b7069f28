package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. The engine's static getContext is reached through it.
 */
public class AppActivity extends Cocos2dxActivity {
}
