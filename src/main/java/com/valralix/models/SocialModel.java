/*
 * Bundles a social login's type, id, avatar, email, gender and token pair as plain strings.
 */
package com.valralix.models;

public class SocialModel {
    public String social_type;
    public String social_id;
    public String social_avatar;
    public String social_email;
    public String social_gender;
    public String social_token;
    public String social_token_secret;
}
