/*
 * Maps the Response element of a SOAP reply onto a return code and a status, and offers a builder
 * for making instances in code.
 */
package com.pelbefen.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;

/**
 * Represent response tag in XML format
 */
@SoapEntity("Response")
public class Response {

    @SoapDeserialize
    @SoapField("ReturnCode")
    public int returnCode;

    @SoapDeserialize
    @SoapField("Status")
    public String status;

    /**
     * Starts with an empty status and a return code of 0.
     */
    public Response() {
        status = "";
        returnCode = 0;

    }

    private Response(Builder builder){
        status = builder.status;
        returnCode = builder.returnCode;
    }

    public static class Builder {
        private int returnCode;
        private String status;

        public Builder withReturnCode(int returnCode){
            this.returnCode = returnCode;
            return this;
        }

        public Builder withStatus(String status){
            this.status = status;
            return this;
        }

        /**
         * Copies the builder's current fields, so an unset status stays null and an unset code
         * stays 0; new Builder().withReturnCode(5).build() gives code 5 with a null status.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
