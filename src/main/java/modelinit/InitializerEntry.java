package modelinit;

/**
 * One view-model initializer: the model class it makes.
 */
public final class InitializerEntry {
    public final Class modelClass;

    public InitializerEntry(Class modelClass) {
        this.modelClass = modelClass;
    }
}
