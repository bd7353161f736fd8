/*
 * Stand-in for the Cocos2d-x Lua bridge (the engine's Lua side is not here): it keeps, in order,
 * each call made to a Lua function and each function released, so the Lua side's host can read
 * what it was sent.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** One entry per call: the function id and the value it was sent. */
    public static final List<Call> CALLS = new ArrayList<>();
    public static final List<Integer> RELEASED = new ArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        synchronized (CALLS) {
            CALLS.add(new Call(luaFunctionId, value));
        }
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        synchronized (RELEASED) {
            RELEASED.add(luaFunctionId);
        }
        return 0;
    }

    public static final class Call {
        public final int functionId;
        public final String value;

        Call(int functionId, String value) {
            this.functionId = functionId;
            this.value = value;
        }

        @Override
        public String toString() {
            return functionId + ":" + value;
        }
    }
}
