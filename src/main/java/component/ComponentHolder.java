package component;

/**
 * Plain form of a generated dependency component: the providers and the factory that
 * ResponseCallback.buildComponents wires together.
 */
public final class ComponentHolder {
    public Object firstProvider;
    public Object secondProvider;
    public Object thirdFactory;
    public Object fourthProvider;
    public Object fifthProvider;
    public Object sixthProvider;
    public Object seventhProvider;
}
