/*
 * Creates Firebase component definitions that provide a NamedEntry. One variant contributes a
 * fixed entry to a NamedEntry set. The other declares a required Context dependency and resolves
 * the namespace from that Context only when the container instantiates the component.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import android.content.Context;

public class ComponentFactory {
    public static Component<?> createComponent(String propsFile, String namespace) {
        return Component.intoSet(NamedEntry.of(propsFile, namespace), NamedEntry.class);
    }

    /**
     * Turns a dependency value into the namespace name used for the entry.
     */
    public interface NameResolver<T> {
        String resolve(T param);
    }

    public static Component<?> createComponentWithContext(String propsFile, NameResolver<Context> nameResolver) {
        return Component
                .builder(NamedEntry.class)
                .add(Dependency.required(Context.class))
                .factory(container -> buildComponent(propsFile, nameResolver, container))
                .build();
    }

    private static NamedEntry buildComponent(String propsFile,
                               NameResolver<Context> nameResolver,
                               ComponentContainer container) {
        // The Context comes from the container, which is possible because the component declared
        // it as a required dependency.
        String namespace = nameResolver.resolve(container.get(Context.class));
        return NamedEntry.of(propsFile, namespace);
    }
}
