/*
 * Uploads text to a paste service whose base URL is read from the plugin config on each call, and
 * turns the key in its JSON reply into a raw link.
 */
package rip.thecraft.falcon.util;

import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import rip.thecraft.falcon.Falcon;

public class PasteUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts the text to the paste service and returns the link to it, or null if it failed.
     */
    public static String paste(String text) {
        String url = Falcon.getInstance().getConfig().getString("paste-url");
        Request request = new Request.Builder().url(url + "/documents")
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), text)).build();
        try {
            // Runs the request on the calling thread and blocks until the reply arrives.
            Response response = CLIENT.newCall(request).execute();
            if (response.isSuccessful()) {
                // A reply key of abc gives url + "/raw/abc".
                return url + "/raw/" + new JsonParser().parse(response.body().string()).getAsJsonObject().get("key").getAsString();
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
