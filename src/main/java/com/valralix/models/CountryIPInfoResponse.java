/*
 * Holds the location details for an IP address: country, region, city, zip code, time zone,
 * coordinates and metro code, with field names that match the JSON keys.
 */
package com.valralix.models;

public class CountryIPInfoResponse {
    public String ip;

    public String country_code;

    public String country_name;

    public String region_code;

    public String region_name;

    public String city;

    public String zip_code;

    public String time_zone;

    public double latitude;

    public double longitude;

    public int metro_code;
}
