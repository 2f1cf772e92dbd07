package gift;

import inject.Provider;

/**
 * Provider of one part of the module held by a GiftImageCallback; kind tells which part. The
 * module itself is the part handed out.
 */
public final class ModuleProvider implements Provider {
    public final GiftImageCallback module;
    public final int kind;

    public ModuleProvider(GiftImageCallback module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return this.module;
    }
}
