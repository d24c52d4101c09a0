/*
 * Gson model whose data is a bare list of PaymentModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.PaymentModel;

import java.util.ArrayList;

public class PaymentListResponse extends ResultResponse {

    public ArrayList<PaymentModel> data;
}
