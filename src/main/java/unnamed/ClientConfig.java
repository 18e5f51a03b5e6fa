/*
 * Holds three integer settings, each with a presence bit in a shared bit field that the static
 * setters raise before storing the value. One default instance is built when the class loads and
 * passed to l64.o, and both newBuilder and the dispatch method s derive their results from it.
 */
package unnamed;

public final class ClientConfig extends l64 implements s74 {
    private static final ClientConfig defaultInstance = new ClientConfig();
    private int bitField;
    private int limit;
    private int interval;
    private int retries;

    @Override
    public final Object s(int method, Object argument) {
        // The code is shifted down by one, so method 1 hits case 0 and returns byte 1, method 6
        // returns the default instance, and method 2, 0 or below, or 7 and above give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", ""};
                return new b84(defaultInstance, "", objArr);
            case 3:
                return new ClientConfig();
            case 4:
                return new ClientConfigBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }

    static {
        l64.o(ClientConfig.class, defaultInstance);
    }

    public static ClientConfig getDefaultInstance() {
        return defaultInstance;
    }

    public static ClientConfigBuilder newBuilder() {
        return (ClientConfigBuilder) defaultInstance.r();
    }

    public static void setLimit(ClientConfig config, int limit) {
        // Bits 1, 2 and 4 mark limit, interval and retries as set, so setting limit and then
        // retries leaves bitField at 5.
        config.bitField |= 1;
        config.limit = limit;
    }

    public static void setInterval(ClientConfig config, int interval) {
        config.bitField |= 2;
        config.interval = interval;
    }

    public static void setRetries(ClientConfig config, int retries) {
        config.bitField |= 4;
        config.retries = retries;
    }
}
