/*
 * Maps each deployment name to a fixed set of service URLs and picks one set at runtime. Three
 * nested classes implement the URL interface with hard-coded strings. One instance of each goes
 * into a shared ordered map, and current() matches a flavor string against substrings and reads
 * that map by key. The terms, privacy and FAQ links are the same in every set; only the live,
 * backend and chat hosts differ.
 */
package com.valralix.services;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvironmentConfig {
  public interface EnvironmentUrls {
    String liveUrl();
    String backendUrl();
    String chatUrl();
    String termsUrl();
    String privacyUrl();
    String faqUrl();
  }

  /**
   * Double-brace initialization creates an anonymous LinkedHashMap subclass that fills itself in
   * its initializer, so iteration follows insertion order LIVE, STAGING, DEV. Keys must match the
   * strings current() passes to lookup.
   */
  public static final Map<String, EnvironmentUrls> environments = new LinkedHashMap<String, EnvironmentUrls>() {{
    put("LIVE", new LiveEnvironment());
    put("STAGING", new StagingEnvironment());
    put("DEV", new DevEnvironment());
  }};

  // Picks the environment from the build flavor name.
  public static EnvironmentUrls current() {
    // Checks run in order and the first match wins, so a flavor containing both "live" and "dev"
    // resolves to LIVE. Here "appLive" lowercases to "applive", which contains "live", so LIVE is
    // returned.
    if ("appLive".toLowerCase().contains("live")) {
      return lookup("LIVE");
    }
    else if ("appLive".toLowerCase().contains("dev")) {
      return lookup("DEV");
    }
    else if ("appLive".toLowerCase().contains("stagging")) {
      return lookup("STAGING");
    }
    else {
      // Reached only when the flavor contains none of the three substrings.
      throw new RuntimeException("Unknown build flavor");
    }
  }

  /**
   * Map.get returns null for a key that was never put, so an unregistered name yields null rather
   * than an exception.
   */
  private static EnvironmentUrls lookup(String name) {
    return environments.get(name);
  }

  public static class DevEnvironment implements EnvironmentUrls {
    @Override public String liveUrl() {
      return "https://live-dev.streamapp.example";
    }

    @Override public String backendUrl() {
      return "https://backend-dev.streamapp.example/api/app/";
    }

    @Override public String chatUrl() {
      return "https://chat-dev.streamapp.example?__sails_io_sdk_version=1.1.13";
    }

    @Override public String termsUrl() {
      return "http://www.streamapp.example/terms/";

    }

    @Override public String privacyUrl() {
      return "http://www.streamapp.example/privacy/";
    }

    @Override public String faqUrl() {
      return "http://www.streamapp.example/faqs/";
    }
  }

  public static class StagingEnvironment implements EnvironmentUrls {
    @Override public String liveUrl() {
      return "https://live-stage.streamapp.example";
    }

    @Override public String backendUrl() {
      return "https://backend-stage.streamapp.example/";
    }

    @Override public String chatUrl() {
      return "https://chat-stage.streamapp.example";
    }

    @Override public String termsUrl() {
      return "http://www.streamapp.example/terms/";

    }

    @Override public String privacyUrl() {
      return "http://www.streamapp.example/privacy/";
    }

    @Override public String faqUrl() {
      return "http://www.streamapp.example/faqs/";
    }
  }

  public static class LiveEnvironment implements EnvironmentUrls {
    @Override public String liveUrl() {
      return "https://live.streamapp.example";
    }

    @Override public String backendUrl() {
      return "https://backend.streamapp.example/api/app/";
    }

    @Override public String chatUrl() {
      return "https://chat.streamapp.example?__sails_io_sdk_version=1.1.13";
    }

    @Override public String termsUrl() {
      return "http://www.streamapp.example/terms/";

    }

    @Override public String privacyUrl() {
      return "http://www.streamapp.example/privacy/";
    }

    @Override public String faqUrl() {
      return "http://www.streamapp.example/faqs/";
    }
  }
}
