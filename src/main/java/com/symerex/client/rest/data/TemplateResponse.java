/*
 * Carries one URL template string, which is empty until filled.
 */
package com.symerex.client.rest.data;

/**
 * A media URL template (thumbnails, thumbnail lists ...).
 */
@SuppressWarnings("ALL")
public class TemplateResponse {
    public String template = "";
}
