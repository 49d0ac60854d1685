// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.neoforged.fml.loading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Plays Mixin's part where nothing weaves: runs a mixin's handler, or reaches a shadowed field, on
 * an instance of the mixin class that stands for the woven target.
 */
public final class MixinHandlers {
    private MixinHandlers() {}

    public static Object call(Object woven, String handler, Object... args) throws ReflectiveOperationException {
        for (var type = woven.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(handler) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(woven, args);
                }
            }
        }
        throw new NoSuchMethodException(handler);
    }

    public static Object get(Object target, String name) throws ReflectiveOperationException {
        return field(target, name).get(target);
    }

    public static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        field(target, name).set(target, value);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (var type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (var field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }
}
