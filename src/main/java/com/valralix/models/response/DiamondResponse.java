/*
 * Gson model for a diamond total reply; isSuccess also fails when data is absent.
 */
package com.valralix.models.response;

public class DiamondResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public int totalDiamond;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
