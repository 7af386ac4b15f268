package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of http://api.reader.example: each group of its paths is one HostHandler part,
 * added in the constructor; a request goes to the first part that answers it.
 */
public class ReaderApiServer implements HostHandler {
    /** The app's remote parameters, which a test may change. */
    public final ParamsApi params = new ParamsApi();
    private final List<HostHandler> parts = new ArrayList<HostHandler>();

    public ReaderApiServer() {
        parts.add(new AccountApi());
        SocialPaths social = new SocialPaths();
        parts.add(social);
        parts.add(new ShareApi(social));
        parts.add(new StoreApi());
        parts.add(new WebApi());
        parts.add(params);
    }

    @Override
    public boolean handle(Request req) throws IOException {
        for (HostHandler part : parts) {
            if (part.handle(req))
                return true;
        }
        return false;
    }
}
