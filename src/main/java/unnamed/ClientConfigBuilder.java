/*
 * Chained builder: each setter passes the one mutable instance to a static setter on ClientConfig
 * and returns this, and build hands that same instance out.
 */
package unnamed;

public final class ClientConfigBuilder {
    private final ClientConfig instance;

    // Works on a new mutable instance, so building never changes the default instance.
    public ClientConfigBuilder(Void unused) {
        this.instance = (ClientConfig) ClientConfig.getDefaultInstance().s(4, null);
    }

    public ClientConfigBuilder setLimit(int limit) {
        ClientConfig.setLimit(instance, limit);
        return this;
    }

    public ClientConfigBuilder setInterval(int interval) {
        ClientConfig.setInterval(instance, interval);
        return this;
    }

    public ClientConfigBuilder setRetries(int retries) {
        ClientConfig.setRetries(instance, retries);
        return this;
    }

    /**
     * No copy is made, so setters called after build change the config already returned, and a
     * second build gives the same object.
     */
    public ClientConfig build() {
        return instance;
    }
}
