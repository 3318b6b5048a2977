/*
 * Resolves services through providers that subclasses supply: getService returns null when no
 * provider exists for the class, while getAllServices calls the set provider and returns its
 * result directly.
 */
package app.receiver;

import com.google.firebase.inject.Provider;

import java.util.Set;

public abstract class ServiceLocator {
    public abstract Provider findProvider(Class cls);

    public abstract Provider findSetProvider(Class cls);

    public Object getService(Class cls) {
        Provider provider = findProvider(cls);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    public Set getAllServices(Class cls) {
        return (Set) findSetProvider(cls).get();
    }
}
