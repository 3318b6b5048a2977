package app.receiver;

import inject.ServiceProvider;

import java.util.Set;

public abstract class ServiceLocator {
    public abstract ServiceProvider findProvider(Class cls);

    public abstract ServiceProvider findSetProvider(Class cls);

    /**
     * Returns null when no provider is found.
     */
    public Object getService(Class cls) {
        ServiceProvider provider = findProvider(cls);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    public Set getAllServices(Class cls) {
        // If no set provider is found, this throws NullPointerException.
        return (Set) findSetProvider(cls).get();
    }
}
