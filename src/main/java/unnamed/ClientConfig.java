package unnamed;

public final class ClientConfig extends l64 implements s74 {
    private static final ClientConfig defaultInstance = new ClientConfig();
    private int bitField;
    private int limit;
    private int interval;
    private int retries;

    @Override
    public final Object s(int comparator, Object pointerObject) {
        switch (comparator - 1) {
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

    public static void setLimit(ClientConfig clientConfigImpl, int limit) {
        clientConfigImpl.bitField |= 1;
        clientConfigImpl.limit = limit;
    }

    public static void setInterval(ClientConfig clientConfigImpl, int interval) {
        clientConfigImpl.bitField |= 2;
        clientConfigImpl.interval = interval;
    }

    public static void setRetries(ClientConfig clientConfigImpl, int retries) {
        clientConfigImpl.bitField |= 4;
        clientConfigImpl.retries = retries;
    }
}
