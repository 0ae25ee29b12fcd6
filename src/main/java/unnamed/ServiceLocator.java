package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the implementations of an interface. The classes are listed, one a line, in every
 * classpath resource named {@link #SERVICES}; each class's @RouterService says which interfaces it
 * serves, under which keys, and whether it has one instance.
 */
public final class ServiceLocator {
    public static final String SERVICES = "router-services.txt";

    private static List<Class<?>> serviceClasses;
    private static final Map<Class<?>, Object> singletons = new HashMap<>();
    private static boolean multiProcessSupport;

    private ServiceLocator() {
    }

    public static void setMultiProcessSupport(boolean support) {
        multiProcessSupport = support;
    }

    public static boolean isMultiProcessSupport() {
        return multiProcessSupport;
    }

    public static <T> T get(Class<T> type) {
        return getService(type);
    }

    /** The first registered implementation of the type, or null when there is none. */
    public static <T> T getService(Class<T> type) {
        List<T> services = getServices(type, null);
        return services.isEmpty() ? null : services.get(0);
    }

    public static <T> List<T> getServices(Class<T> type) {
        return getServices(type, null);
    }

    /** Every implementation of the type, or only those registered under the key when it isn't null. */
    public static synchronized <T> List<T> getServices(Class<T> type, String key) {
        List<T> result = new ArrayList<>();
        for (Class<?> impl : serviceClasses()) {
            RouterService service = impl.getAnnotation(RouterService.class);
            if (Arrays.asList(service.interfaces()).contains(type)
                    && (key == null || Arrays.asList(service.key()).contains(key))) {
                result.add(type.cast(instance(impl, service.singleton())));
            }
        }
        return result;
    }

    private static Object instance(Class<?> impl, boolean singleton) {
        Object instance = singleton ? singletons.get(impl) : null;
        if (instance == null) {
            try {
                instance = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + impl.getName(), e);
            }
            if (singleton) {
                singletons.put(impl, instance);
            }
        }
        return instance;
    }

    private static List<Class<?>> serviceClasses() {
        if (serviceClasses == null) {
            // A list may be reachable through more than one class loader: each class counts once.
            Set<Class<?>> classes = new LinkedHashSet<>();
            ClassLoader loader = ServiceLocator.class.getClassLoader();
            try {
                Enumeration<URL> lists = loader.getResources(SERVICES);
                while (lists.hasMoreElements()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                            lists.nextElement().openStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (!line.trim().isEmpty()) {
                                classes.add(Class.forName(line.trim(), true, loader));
                            }
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + SERVICES, e);
            }
            serviceClasses = new ArrayList<>(classes);
        }
        return serviceClasses;
    }
}
