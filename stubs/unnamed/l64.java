// Stand-in for the message runtime's base class, which no registry serves under this name.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class l64 {
    private static final Map<Class<?>, l64> defaultInstances = new ConcurrentHashMap<Class<?>, l64>();

    // Answers by number: 1 is-initialized, 3 the message info, 4 a new mutable instance, 5 a new
    // builder, 6 the default instance.
    public abstract Object s(int method, Object argument);

    public static void o(Class<?> type, l64 defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public final Object r() {
        return s(5, null);
    }
}
