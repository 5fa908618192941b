/*
 * Stand-in for cocos2d-x's Lua bridge (org.cocos2dx.lib) and the Lua VM behind it: it records
 * and prints every call Lua gets, so that a run can read what Lua received.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
	/** What Lua received, one line a call: "handle value", "global value", "retain handle", "release handle". */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	private static int record(String line) {
		received.add(line);
		System.out.println("Lua <- " + line);
		return 0;
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return record(luaFunctionId + " " + value);
	}

	public static int callLuaFunctionWithTwoString(int luaFunctionId, String first, String second) {
		return record(luaFunctionId + " " + first + " " + second);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return record(luaFunctionName + " " + value);
	}

	public static int retainLuaFunction(int luaFunctionId) {
		return record("retain " + luaFunctionId);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return record("release " + luaFunctionId);
	}
}
