/*
 * Answers /verify with the text after "phone=" run through libphonenumber; with no default region,
 * only numbers starting with + and a country code parse, and unparseable or invalid numbers still
 * get status success with phone_valid false.
 */
package verify;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Stand-in for the online phone verify service that Tools asks (stubs/: the real one is a paid
 * outside service). GET /verify?phone=… answers with the JSON fields that Tools reads, computed
 * from the number by libphonenumber. Run: VerifyServer PORT.
 */
public class VerifyServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/verify", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String phone = URLDecoder.decode(query.substring(query.indexOf("phone=") + 6), StandardCharsets.UTF_8);
            byte[] body = verify(phone).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static JSONObject verify(String phone) {
        JSONObject json = new JSONObject();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            json.put("status", "success").put("phone_valid", false);
            PhoneNumber number = util.parse(phone, null);
            if (util.isValidNumber(number)) {
                String region = util.getRegionCodeForNumber(number);
                json.put("phone_valid", true)
                        .put("country", new Locale("", region).getDisplayCountry(Locale.ENGLISH))
                        .put("country_code", region)
                        .put("country_prefix", String.valueOf(number.getCountryCode()))
                        .put("carrier", PhoneNumberToCarrierMapper.getInstance().getNameForNumber(number, Locale.ENGLISH))
                        .put("international_number", util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL))
                        .put("local_number", util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
            }
        } catch (NumberParseException | org.json.JSONException e) {
            // phone_valid stays false
        }
        return json;
    }
}
