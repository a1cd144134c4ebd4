package server;

import com.ebay.core.networking.api.BasicAuth;
import com.ebay.core.networking.api.CapiSettings;
import com.ebay.core.networking.api.Endpoint;
import com.ebay.core.networking.api.EndpointConfig;
import com.ebay.core.networking.api.PapiSettings;

import java.util.Collections;
import java.util.List;

/**
 * The endpoint that points the app's networking at a {@link ClassifiedsServer} on this machine.
 */
public final class LocalEndpoint {
    public static final String NAME = "Local";

    private LocalEndpoint() {
    }

    public static Endpoint create(int port, String user, String password) {
        List<BasicAuth> credentials = Collections.singletonList(new BasicAuth(user, password));
        return new Endpoint(
                null,
                Endpoint.HttpAuthMethod.BASIC,
                Endpoint.UserAuthenticationMethod.USER_ID,
                NAME,
                false,
                "localhost",
                new CapiSettings(Endpoint.Protocol.HTTP, "localhost", port, ClassifiedsServer.CAPI_PATH, "1.0", credentials),
                new PapiSettings(Endpoint.Protocol.HTTP, "localhost", ClassifiedsServer.PAPI_PATH, credentials, port),
                new EndpointConfig(Endpoint.Protocol.HTTP, "localhost:" + port),
                "localhost");
    }
}
