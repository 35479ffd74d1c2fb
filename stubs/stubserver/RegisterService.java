/*
 * Stand-in for the register API (http://www.api-host.example/apis/register.php), which can't be
 * had here. Its one action, get_price, answers the membership prices of the asked region from
 * stubs/data/register.json, each entry numbered with its year counted from the current one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class RegisterService implements HttpHandler {

    static final String DATA = "stubs/data/register.json", API = "/apis/register.php";

    private final JsonObject data;

    public RegisterService() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(DATA))) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        StubServers.form(ex.getRequestURI().getRawQuery(), q);
        if (!API.equals(ex.getRequestURI().getPath())) {
            StubServers.send(ex, 404, "text/plain", "");
            return;
        }
        send(ex, "get_price".equals(q.get("at")) ? prices(q.getOrDefault("region", "")).toString()
                : "{\"error\":\"Unknown action\"}");
    }

    /** hk and cn have their own tables, tw and outsea the overseas one; any other region has none. */
    private JsonArray prices(String region) {
        String table = region.equals("hk") || region.equals("cn") ? region
                : region.equals("tw") || region.equals("outsea") ? "ov" : null;
        JsonArray r = new JsonArray();
        if (table == null) return r;
        JsonArray l = data.getAsJsonObject("prices").getAsJsonArray(table);
        int last = LocalDate.now().getYear() + data.get("ahead").getAsInt();
        for (int i = 0; i < l.size(); i++) {
            JsonObject o = l.get(i).getAsJsonObject().deepCopy();
            o.addProperty("year", last - (l.size() - 1 - i));
            r.add(o);
        }
        return r;
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        StubServers.send(ex, 200, "application/json; charset=utf-8", json);
    }
}
