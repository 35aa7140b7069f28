// Stand-in for the Cocos2d-x Lua bridge: it stands for the Lua side and logs what reaches it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    /**
     * Only logs here, unlike Cocos2d-x, where this native call invokes the Lua function and
     * returns int.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "handler " + luaFunctionId + ": " + value);
    }
}
