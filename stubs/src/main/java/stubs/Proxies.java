package stubs;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in helper: an object of a wide interface that answers only the members named in the map,
 * by method name, and equals/hashCode by identity. Any other member throws
 * UnsupportedOperationException.
 */
public final class Proxies
{
    private Proxies()
    {
    }

    public static <T> T of(Class<T> type, Map<String, Function<Object[], Object>> answers)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName())
            {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(self));
                default:
                    Function<Object[], Object> answer = answers.get(method.getName());
                    if (answer == null)
                    {
                        throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
                    }
                    return answer.apply(args);
            }
        }));
    }
}
