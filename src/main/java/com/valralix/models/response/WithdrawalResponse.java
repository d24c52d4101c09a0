/*
 * Reply whose data is a single integer rather than an object.
 */
package com.valralix.models.response;

public class WithdrawalResponse extends ResultResponse {

    public int data;
}
