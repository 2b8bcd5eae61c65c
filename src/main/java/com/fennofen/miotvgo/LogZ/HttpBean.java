/*
 * Models the HTTP part of a log record: a call name plus request and response details, each kept
 * as plain strings so Gson writes them as flat JSON values. The request header arrives as
 * ready-made JSON text rather than as an object. The response constructor cleans the body before
 * storing it.
 */
package com.fennofen.miotvgo.LogZ;

import com.google.gson.annotations.SerializedName;

public class HttpBean {

    private String name;
    private RequestBean request;
    private ResponseBean response;


    public HttpBean() {
    }


    public HttpBean(String name, RequestBean request, ResponseBean response) {
        this.name = name;
        this.request = request;
        this.response = response;
    }

    public String getName() {
        return name;
    }

    public RequestBean getRequest() {
        return request;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequest(RequestBean request) {
        this.request = request;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Serialized by Gson as one string under the JSON key playback_linear.
     */
    public static class NameBean {
        private String playback_linear;


        public NameBean() {
        }

        public NameBean(String playback_linear) {
            this.playback_linear = playback_linear;
        }

        public String get_playback_linear() {
            return playback_linear;
        }

        public void setplayback_linear(String playback_linear) {
            this.playback_linear = playback_linear;
        }
    }

    public static class RequestBean {
        private String requestTime;
        private String endPoint;
        private String requestType;
        /**
         * Holds the header as a string. The senders in this package pass the JSON text of an
         * object with a single Content-Type key.
         */
        private String requestHeader;


        public RequestBean(String requestTime, String endPoint, String requestType, String requestHeader, String requestBody) {
            this.requestTime = requestTime;
            this.endPoint = endPoint;
            this.requestType = requestType;
            this.requestHeader = requestHeader;
        }

        public static class RequestHeaderBean {

            /**
             * Makes Gson read and write this field under the key Content-Type, which is not a
             * legal Java identifier.
             */
            @SerializedName("Content-Type")
            private String ContentType;

            public RequestHeaderBean(String ContentType) {
                this.ContentType = ContentType;
            }


            public String getContentType() {
                return ContentType;
            }

            public void setContentType(String contentType) {
                ContentType = contentType;
            }

        }
    }

    public static class ResponseBean {
        private String responseTime;
        private String httpStatus;
        private String responseHeaders;
        private String responseBody;


        /**
         * responseBody must not be null, because the constructor calls replaceAll on it; the
         * non-streaming sender turns a null body into an empty string first.
         */
        public ResponseBean(String responseTime, String httpStatus, String responseHeaders, String responseBody) {
            this.responseTime = responseTime;
            this.httpStatus = httpStatus;
            this.responseHeaders = responseHeaders;
            this.responseBody = responseBody;

            // The regex matches a single backslash, so every backslash is dropped: the text
            // {\"a\":1} is stored as {"a":1}.
            this.responseBody = responseBody.replaceAll("\\\\", "");

        }

        public String getHttpStatus() {
            return httpStatus;
        }

        public String getResponseBody() {
            return responseBody;
        }


        public String getResponseHeaders() {
            return responseHeaders;
        }

        public String getResponseTime() {
            return responseTime;
        }

        public void setHttpStatus(String httpStatus) {
            this.httpStatus = httpStatus;
        }


        /**
         * Unlike the constructor, this setter stores the body as given, backslashes included.
         */
        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }


        public void setResponseHeaders(String responseHeaders) {
            this.responseHeaders = responseHeaders;
        }

        public void setResponseTime(String responseTime) {
            this.responseTime = responseTime;


        }

    }
}
