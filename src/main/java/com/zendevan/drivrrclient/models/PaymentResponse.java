/*
 * Maps a payment reply from JSON through Gson. The top level holds a success flag, an error
 * message, a numeric error code and an optional Response object. Response in turn nests card,
 * customer, custom-parameter, risk, result-detail and result objects, each declared here as a
 * static nested class. Every field is private, carries @Expose, and uses @SerializedName with the
 * exact JSON key, so Java field names can change without affecting the mapping. Only getters
 * exist, so Gson's reflection is what fills the values. Any nested object absent from the JSON
 * stays null, so callers check getResponse before reading deeper.
 */
package com.zendevan.drivrrclient.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    /**
     * A primitive boolean, so a reply without a "success" key reads as false.
     */
    @SerializedName("success")
    @Expose
    @NonNull
    private boolean success;

    @SerializedName("error")
    @Expose
    @Nullable
    private String error;

    /**
     * A primitive int, so a reply without an "error_code" key reads as 0, the same value as an
     * explicit code of 0.
     */
    @SerializedName("error_code")
    @Expose
    @Nullable
    private int error_code;

    @SerializedName("response")
    @Expose
    @Nullable
    private Response response;

    public String getError() {
        return error;
    }

    public int getError_code() {
        return error_code;
    }

    @Nullable
    public Response getResponse() {
        return response;
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * Payment detail object in which every scalar value, including amount and timestamp, is a
     * String. Converting to numbers or dates is left to callers.
     */
    public static class Response {


        @SerializedName("buildNumber")
        @Expose
        private String buildNumber;
        @SerializedName("timestamp")
        @Expose
        private String timestamp;
        @SerializedName("ndc")
        @Expose
        private String ndc;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("paymentType")
        @Expose
        private String paymentType;
        @SerializedName("paymentBrand")
        @Expose
        private String paymentBrand;
        /**
         * Kept exactly as sent; for example, a JSON value "12.50" stays the text "12.50", with no
         * rounding or currency handling here.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("descriptor")
        @Expose
        private String descriptor;
        @SerializedName("merchantTransactionId")
        @Expose
        private String merchantTransactionId;
        /**
         * This field and each nested object below it is null if its key is missing from the JSON.
         */
        @SerializedName("card")
        @Expose
        private Card card;
        @SerializedName("customer")
        @Expose
        private Customer customer;
        @SerializedName("customParameters")
        @Expose
        private CustomParameters customParameters;
        @SerializedName("risk")
        @Expose
        private Risk risk;
        @SerializedName("resultDetails")
        @Expose
        private ResultDetails resultDetails;
        @SerializedName("result")
        @Expose
        private Result result;

        public String getBuildNumber() {
            return buildNumber;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNdc() {
            return ndc;
        }

        public String getId() {
            return id;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public String getPaymentBrand() {
            return paymentBrand;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDescriptor() {
            return descriptor;
        }

        public String getMerchantTransactionId() {
            return merchantTransactionId;
        }

        public Card getCard() {
            return card;
        }

        public Customer getCustomer() {
            return customer;
        }

        public CustomParameters getCustomParameters() {
            return customParameters;
        }

        public Risk getRisk() {
            return risk;
        }

        public ResultDetails getResultDetails() {
            return resultDetails;
        }

        public Result getResult() {
            return result;
        }
    }

    /**
     * Card summary with every part stored as a separate String. Expiry month and year are not
     * combined, so building a date from them is up to the caller.
     */
    public static class Card {

        @SerializedName("bin")
        @Expose
        private String bin;
        @SerializedName("last4Digits")
        @Expose
        private String last4Digits;
        @SerializedName("holder")
        @Expose
        private String holder;
        @SerializedName("expiryMonth")
        @Expose
        private String expiryMonth;
        @SerializedName("expiryYear")
        @Expose
        private String expiryYear;

        public String getBin() {
            return bin;
        }

        public String getLast4Digits() {
            return last4Digits;
        }

        public String getHolder() {
            return holder;
        }

        public String getExpiryMonth() {
            return expiryMonth;
        }

        public String getExpiryYear() {
            return expiryYear;
        }
    }

    /**
     * Three String values read from the "customer" object; each is null when its key is absent.
     */
    public static class Customer {

        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("ip")
        @Expose
        private String ip;
        @SerializedName("ipCountry")
        @Expose
        private String ipCountry;

        public String getEmail() {
            return email;
        }

        public String getIp() {
            return ip;
        }

        public String getIpCountry() {
            return ipCountry;
        }
    }

    public static class CustomParameters {

        @SerializedName("SHOPPER_OS")
        @Expose
        private String SHOPPER_OS;
        @SerializedName("SHOPPER_device")
        @Expose
        private String SHOPPER_device;
        @SerializedName("SHOPPER_deviceId")
        @Expose
        private String SHOPPER_deviceId;
        @SerializedName("SHOPPER_MSDKIntegrationType")
        @Expose
        private String SHOPPER_MSDKIntegrationType;
        @SerializedName("CTPE_DESCRIPTOR_TEMPLATE")
        @Expose
        private String CTPE_DESCRIPTOR_TEMPLATE;

        public String getSHOPPER_OS() {
            return SHOPPER_OS;
        }

        public String getSHOPPER_device() {
            return SHOPPER_device;
        }

        public String getSHOPPER_deviceId() {
            return SHOPPER_deviceId;
        }

        public String getSHOPPER_MSDKIntegrationType() {
            return SHOPPER_MSDKIntegrationType;
        }

        public String getCTPE_DESCRIPTOR_TEMPLATE() {
            return CTPE_DESCRIPTOR_TEMPLATE;
        }
    }

    /**
     * The score is held as a String, so comparing it numerically requires parsing by the caller.
     */
    public static class Risk {

        @SerializedName("score")
        @Expose
        private String score;

        public String getScore() {
            return score;
        }
    }

    public static class ResultDetails {

        @SerializedName("ConnectorTxID1")
        @Expose
        private String ConnectorTxID1;
        @SerializedName("BatchNo")
        @Expose
        private String BatchNo;
        @SerializedName("AuthorizeId")
        @Expose
        private String AuthorizeId;
        @SerializedName("AvsResultCode")
        @Expose
        private String AvsResultCode;
        @SerializedName("CscResultCode")
        @Expose
        private String CscResultCode;
        @SerializedName("VerStatus")
        @Expose
        private String VerStatus;
        @SerializedName("connectorId")
        @Expose
        private String connectorId;
        @SerializedName("endToEndId")
        @Expose
        private String endToEndId;

        public String getConnectorTxID1() {
            return ConnectorTxID1;
        }

        public String getBatchNo() {
            return BatchNo;
        }

        public String getAuthorizeId() {
            return AuthorizeId;
        }

        public String getAvsResultCode() {
            return AvsResultCode;
        }

        public String getCscResultCode() {
            return CscResultCode;
        }

        public String getVerStatus() {
            return VerStatus;
        }

        public String getConnectorId() {
            return connectorId;
        }

        public String getEndToEndId() {
            return endToEndId;
        }
    }

    /**
     * Holds the result code and its description, both as Strings, with no interpretation of the
     * code done here.
     */
    public static class Result {

        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("description")
        @Expose
        private String description;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

}
