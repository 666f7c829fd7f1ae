/*
 * Holds a tracking event: the providers it targets, a method, an event name and its parameters.
 * The fields have no annotation, so if Gson reads this class, the JSON keys must match the field
 * names.
 */
package com.cytera.asukabu.dto;

import java.util.List;

public class WebTrackEvent {
  public List<String> providers;
  public String method;
  public String name;
  public Parameters parameters;


  /**
   * Lists all four fields for logging; parameters prints through its own toString.
   */
  @Override public String toString() {
    return "WebTrackEvent{"
        + "providers="
        + providers
        + ", method='"
        + method
        + '\''
        + ", name='"
        + name
        + '\''
        + ", parameters="
        + parameters
        + '}';
  }
}
