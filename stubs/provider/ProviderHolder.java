// Stand-in for a library's provide-once holder: source is the pending source, provider the provider (UNSET until provided).
package provider;

public final class ProviderHolder {
    public static final Object UNSET = new Object();

    public Object source;
    public Object provider = UNSET;

    public ProviderHolder(Object source) {
        this.source = source;
    }
}
