/*
 * Gson model whose data field is a single ExperienceModel object.
 */
package com.valralix.models.response;

import com.valralix.models.ExperienceModel;

public class ExperienceResponse extends ResultResponse {

    public ExperienceModel data;
}
