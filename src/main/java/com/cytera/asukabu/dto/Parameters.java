/*
 * Two plain string fields, declared without the @SerializedName annotations that the sibling DTOs
 * use.
 */
package com.cytera.asukabu.dto;

public class Parameters {
    public String open_account_url;
    public String action_page;
}
