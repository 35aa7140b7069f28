/*
 * Reopens game.log in append mode on every fileLog call, so earlier lines survive; a write failure
 * is printed and swallowed, not thrown.
 */
package com.utils;

import org.cocos2dx.lua.AppActivity;

import java.io.File;
import java.io.FileWriter;

public class GameBridge {
    /**
     * Appends msg and a line break to game.log in the app's files directory.
     */
    public static void fileLog(String msg) {
        File f = new File(AppActivity.getContext().getFilesDir(), "game.log");
        try (FileWriter fw = new FileWriter(f, true)) {
            fw.write(msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
