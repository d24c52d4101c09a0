/*
 * Describes a selectable country with its icon, id, name, phone code and country code.
 */
package com.valralix.models;

public class CountryModel {
    public String icon;
    public int id;
    public String name;
    public String phone_code;
    public String country_code;
    public int is_selected;
}
