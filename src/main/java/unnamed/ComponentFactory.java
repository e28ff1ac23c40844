package unnamed;

import android.content.Context;

public class ComponentFactory {
    public static ComponentSpec<?> createComponent(String propsFile, String namespace) {
        // The namespace is fixed when the spec is created.
        return ComponentSpec.ofValue(NamedEntry.of(propsFile, namespace), NamedEntry.class);
    }

    public interface NameResolver<T> {
        String resolve(T param);
    }

    /**
     * The namespace is resolved from the container's Context when the component is built. That is
     * why Context is declared as a dependency.
     */
    public static ComponentSpec<?> createComponentWithContext(String propsFile, NameResolver<Context> nameResolver) {
        return ComponentSpec
                .builder(NamedEntry.class)
                .add(DependencySpec.on(Context.class))
                .factory(container -> buildComponent(propsFile, nameResolver, container))
                .build();
    }

    private static NamedEntry buildComponent(String propsFile,
                               NameResolver<Context> nameResolver,
                               DependencyContainer container) {
        String namespace = nameResolver.resolve(container.get(Context.class));
        return NamedEntry.of(propsFile, namespace);
    }
}
