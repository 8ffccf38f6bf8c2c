/*
 * Fetches phone-number details from an HTTP lookup service and turns the JSON reply into a
 * PhoneInformationResult. readResponse returns the raw body, or null after any exception.
 * getInformationResultFor parses that body and, on a null body or any parse or key error, returns
 * a FAILED, invalid result with null strings, so callers never receive null. The result type is
 * Serializable so it can be stored in an Android Bundle.
 */
package com.apps.phoneinfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Tools {
    static void log(String msg){
        System.out.println("[CONSOLE-MESSAGE] : [LOG] : "+msg);
    }


    /**
     * Any exception, including the IOException that HttpURLConnection throws from getInputStream
     * on an error HTTP status, is printed and turned into a null return.
     */
    public static String readResponse(String phoneNumber) {
        try {
            // The "{}" placeholder is replaced by the URL-encoded number, so characters such as
            // "+" or spaces survive in the query string. The verify.url system property points
            // the lookup at another server.
            String url = System.getProperty("verify.url", "https://veriphone.p.rapidapi.com/verify?phone={}")
                    .replace("{}", URLEncoder.encode(phoneNumber));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Headers must be added before getInputStream, which opens the connection; adding them
            // afterwards would throw IllegalStateException.
            connection.addRequestProperty("x-rapidapi-key","YOUR_RAPIDAPI_KEY");
            connection.addRequestProperty("x-rapidapi-host","veriphone.p.rapidapi.com");
            StringBuilder builder= new StringBuilder();
            Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            int character;
            // read returns one UTF-16 unit at a time, or -1 at end of stream, so each value fits
            // in a char and multi-byte characters are already decoded.
            while ((character= in.read())!=-1) {
                builder.append((char)character);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static PhoneInformationResult getInformationResultFor(String phoneNumber) {
        try {
            String response= readResponse(phoneNumber);
            // A null body is turned into an exception so that one catch handles network, parse and
            // missing-key failures alike.
            if(response==null) throw new Exception();
            JSONObject jsonObject = new JSONObject(response);
            // Only the exact, case-sensitive value "success" maps to SUCCESS; "error" or "Success"
            // maps to FAILED.
            PhoneInformationResult.ResultStatus status=( jsonObject.getString("status").contentEquals("success")) ?
                    PhoneInformationResult.ResultStatus.SUCCESS: PhoneInformationResult.ResultStatus.FAILED;
            // Each get call throws JSONException if its key is absent, so one missing field
            // discards the whole reply and falls through to the fallback.
            boolean valid = jsonObject.getBoolean("phone_valid");
            String country = jsonObject.getString("country");
            String countryCode = jsonObject.getString("country_code");
            String carrier = jsonObject.getString("carrier");
            String countryPrefix = jsonObject.getString("country_prefix");
            String localNumber= jsonObject.getString("local_number");
            String internationalNumber = jsonObject.getString("international_number");

            return new PhoneInformationResult(country, status, valid,
                    countryCode, carrier, countryPrefix, localNumber, internationalNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback for every failure path: status FAILED and valid false, so MainActivity always
        // shows the error view.
        return new PhoneInformationResult(null, PhoneInformationResult.ResultStatus.FAILED,
                false, null, null, null,null, null);
    }


    public static class PhoneInformationResult implements java.io.Serializable {

        public String countryCode;
        public String country;
        public boolean valid;
        public ResultStatus status;
        public String carrier;
        public String countryPrefix;
        public String localNumber;
        public String internationalNumber;

        /**
         * Parameter order differs from field order (country first, then status and valid), so
         * positional calls must follow this signature exactly.
         */
        public PhoneInformationResult(String country, ResultStatus status, boolean valid,
                                      String countryCode, String carrier, String countryPrefix,
                                      String localNumber, String internationalNumber) {
            this.countryCode = countryCode;
            this.country = country;
            this.valid = valid;
            this.status = status;
            this.carrier = carrier;
            this.countryPrefix = countryPrefix;
            this.localNumber = localNumber;
            this.internationalNumber = internationalNumber;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public boolean isValid() {
            return valid;
        }

        public ResultStatus getStatus() {
            return status;
        }

        public String getCarrier() {
            return carrier;
        }

        public String getCountryPrefix() {
            return countryPrefix;
        }

        public String getInternationalNumber() {
            return internationalNumber;
        }

        public String getLocalNumber() {
            return localNumber;
        }

        @Override
        public String toString() {
            // Summarizes only country, code, validity, status and carrier; the prefix and both
            // number forms are left out.
            return "Country : "+getCountry()+"\nCountry Code : "+getCountryCode()+"\nValid : "+isValid()+"\nStatus : "+getStatus()+"\nCarrier : "+getCarrier()+"\n";
        }

        public enum ResultStatus {SUCCESS,FAILED}
    }
}
