/*
 * Fetches geolocation for an IP address as JSON over HTTP from a configured base URL. It fills ip,
 * city, region, country and postal, and sets a VPN flag from the response. For storage, each field
 * is turned into a string and Base64-encoded in a BSON Document. Reading a Document decodes the
 * values in place before setting the fields.
 */
package rip.thecraft.falcon.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Base64;

import lombok.Getter;

import org.bson.Document;

import rip.thecraft.falcon.Falcon;

public class GeoInfo {
    /**
     * One client and one parser are shared by every lookup.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final JsonParser JSON_PARSER = new JsonParser();
    private static final String NOT_AVAILABLE = "Not Available";

    private String ip;
    private String city;
    private String region;
    private String country;
    private String postal;
    @Getter
    private boolean vpn;

    public GeoInfo(Document document) {
        deserialize(document);
    }

    public static GeoInfo lookup(String ipAddress) {
        // The request URL is the configured "ipinfo-url" value, then "/", the address and "/json".
        Request request = new Request.Builder().url(Falcon.getInstance().getConfig().getString("ipinfo-url") + "/" + ipAddress + "/json")
                .addHeader("Authorization", "Bearer YOUR_IPINFO_TOKEN").build();
        try {
            Response response = CLIENT.newCall(request).execute();
            // Only an exact 200 status is parsed; any other status closes the body and returns
            // null.
            if (response.isSuccessful() && response.code() == 200) {
                JsonElement element = JSON_PARSER.parse(response.body().string());
                JsonObject object = element.getAsJsonObject();

                // Each missing field becomes "Not Available" instead of null.
                String ip = object.has("ip") ? object.get("ip").getAsString() : NOT_AVAILABLE;
                String city = object.has("city") ? object.get("city").getAsString() : NOT_AVAILABLE;
                String region = object.has("region") ? object.get("region").getAsString() : NOT_AVAILABLE;
                String country = object.has("country") ? object.get("country").getAsString() : NOT_AVAILABLE;
                String postal = object.has("postal") ? object.get("postal").getAsString() : NOT_AVAILABLE;
                boolean vpn = false;

                // The "any" flag inside the "vpn" object sets the VPN mark.
                if (object.has("vpn")) {
                    JsonObject vpnData = object.get("vpn").getAsJsonObject();
                    if (vpnData.get("any").getAsBoolean()) vpn = true;
                }

                // If that flag did not set the mark, a company name containing "vpn" in any letter
                // case sets it.
                if (!vpn && object.has("company")) {
                    JsonObject companyData = object.get("company").getAsJsonObject();
                    if (companyData.get("name").getAsString().toLowerCase().contains("vpn")) vpn = true;
                }

                return new GeoInfo(ip, city, region, country, postal, vpn);
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public Document serialize() {
        Document document = new Document("ip", ip)
                .append("city", city)
                .append("region", region)
                .append("country", country)
                .append("postal", postal)
                .append("vpn", vpn);

        // Every value goes through toString first, so the boolean vpn is stored as the encoded
        // text: true becomes "dHJ1ZQ==".
        document.forEach((key, value) -> document.put(key, Base64.getEncoder().encodeToString(
                value.toString().getBytes())));
        return document;
    }

    public void deserialize(Document document) {
        // The passed Document is changed in place, and every value in it must be a Base64 string,
        // or the cast fails.
        document.forEach((key, value) -> document.put(key, new String(Base64.getDecoder().decode(
                (String) value))));
        this.ip = document.getString("ip");
        this.city = document.getString("city");
        this.region = document.getString("region");
        this.country = document.getString("country");
        this.postal = document.getString("postal");
        // vpn is read back from the decoded text, and an absent key counts as "false".
        this.vpn = Boolean.parseBoolean(document.get("vpn", "false"));
    }

    public GeoInfo(String ip, String city, String region, String country, String postal, boolean vpn) {
        this.ip = ip;
        this.city = city;
        this.region = region;
        this.country = country;
        this.postal = postal;
        this.vpn = vpn;
    }

}
