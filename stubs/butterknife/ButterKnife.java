// Stand-in for ButterKnife's entry point: binds a target to a view tree through the target's
// <Class>_ViewBinding class.
package butterknife;

import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class ButterKnife {
    /** Binding constructor per target class; null when the class has none. */
    private static final Map<Class<?>, Constructor<?>> BINDINGS = new HashMap<>();

    private ButterKnife() {
    }

    /**
     * Runs the binding of target (or of its nearest superclass that has one) over source: the
     * class named target's class name plus "_ViewBinding", built with (target, source). Returns
     * Unbinder.EMPTY when there is none.
     */
    public static Unbinder bind(Object target, View source) {
        Constructor<?> constructor = findBinding(target.getClass());
        if (constructor == null) {
            return Unbinder.EMPTY;
        }
        try {
            return (Unbinder) constructor.newInstance(target, source);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Binding of " + target.getClass().getName() + " failed", cause);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot build " + constructor.getDeclaringClass().getName(), e);
        }
    }

    private static synchronized Constructor<?> findBinding(Class<?> cls) {
        if (BINDINGS.containsKey(cls)) {
            return BINDINGS.get(cls);
        }
        Constructor<?> constructor = null;
        String name = cls.getName();
        if (!name.startsWith("android.") && !name.startsWith("java.")) {
            try {
                Class<?> binding = Class.forName(name + "_ViewBinding", true, cls.getClassLoader());
                constructor = binding.getConstructor(cls, View.class);
            } catch (ClassNotFoundException e) {
                Class<?> parent = cls.getSuperclass();
                constructor = parent == null ? null : findBinding(parent);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(name + "_ViewBinding has no (" + name + ", View) constructor", e);
            }
        }
        BINDINGS.put(cls, constructor);
        return constructor;
    }
}
