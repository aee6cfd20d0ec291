/*
 * Factory whose kind chooses the object built on each get(): 0 builds a SignalTask from a
 * ResultStore, 1 builds a SignalCollector from a Context, and any other kind builds a
 * SignalPipeline from a SignalSource. Every product gets a fresh executor from the ExecutorModule.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;

public final class TypedProvider implements InstanceFactory {
    public final byte kind;
    public final ExecutorModule provider;
    public final InstanceSource factory;

    public TypedProvider(ExecutorModule executorModule, InstanceSource source) {
        // The two-argument constructor always selects kind 0.
        this.kind = 0;
        this.provider = executorModule;
        this.factory = source;
    }

    public TypedProvider(InstanceSource source, ExecutorModule executorModule, byte kind) {
        this.kind = kind;
        this.factory = source;
        this.provider = executorModule;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new SignalTask(this.provider.provide(), (ResultStore) this.factory.get());
            case 1:
                // Each collector receives its own new, empty HashSet.
                return new SignalCollector((Context) this.factory.get(), new HashSet(), this.provider.provide());
            default:
                return new SignalPipeline((SignalSource) this.factory.get(), this.provider.provide());
        }
    }
}
