package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Replacement of the web pages' paths of http://api.reader.example: the script injected into a
 * page with an insert (/api/js, which marks the page with the insert's type and id), and the
 * images pages upload (/api/upload stores them and answers their reference, under which they are
 * served).
 */
public class WebApi implements HostHandler {
    private static final String UPLOADS = "/api/upload/";
    private final List<byte[]> uploads = new ArrayList<byte[]>();

    @Override
    public synchronized boolean handle(Request req) throws IOException {
        if (req.path.equals("/api/js")) {
            long type = req.longParam("type", 0), id = req.longParam("id", 0);
            req.reply(200, "application/javascript; charset=utf-8", "(function(){var el=document.createElement('div');"
                    + "el.id='reader_insert_" + type + "_" + id + "';el.setAttribute('data-product','"
                    + req.longParam("product_id", 0) + "');document.body.appendChild(el);})();");
        } else if (req.path.equals("/api/upload")) {
            byte[] image = Base64.getDecoder().decode(req.param("image", ""));
            // Images only: JPEG or PNG.
            if (image.length < 4 || !((image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8
                    || (image[0] & 0xFF) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G')) {
                req.reply(415, "application/json", "{\"msg\":\"不是图片\"}");
            } else {
                uploads.add(image);
                req.json("{\"url\":\"http://api.reader.example" + UPLOADS + uploads.size() + "\"}");
            }
        } else if (req.path.startsWith(UPLOADS)) {
            int n = (int) Long.parseLong(req.path.substring(UPLOADS.length()));
            if (n < 1 || n > uploads.size())
                req.reply(404, "text/plain", "no such image");
            else
                req.reply(200, uploads.get(n - 1)[0] == (byte) 0x89 ? "image/png" : "image/jpeg", uploads.get(n - 1));
        } else {
            return false;
        }
        return true;
    }
}
