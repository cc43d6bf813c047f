package com.symerex.client.connect.core.util.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds re-usable code for assembling the actual parsing and replacing of tokens used in
 * the MetadataTemplates.
 */
public final class MetadataTemplate {

    /**
     * Reluctant match, so "{a} x {b}" yields two tokens "a" and "b" rather than one spanning both;
     * empty braces "{}" never match and stay as literal text.
     */
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\{(.+?)\\}");
    public static final List<String> EMPTY_SLOTS;

    static {
        // The list starts empty, so the fill loop always runs ten times; EMPTY_SLOTS ends up as
        // ten empty strings and cannot be modified.
        ArrayList<String> empty = new ArrayList<>(10);
        if (empty.size() < 10) {
            for (int i = 10 - empty.size(); i > 0; i--) {
                empty.add("");
            }
        }
        EMPTY_SLOTS = Collections.unmodifiableList(empty);
    }

    /**
     * Formats a template string, replacing the {Tag} values contained with the appropriate
     * content data.  Resultant formatted string is returned.
     *
     * @param tagData    Content data to fill in the tags.
     * @param template   Template string to format.
     * @return The result of replacing the tags in the template with the appropriate content data
     * values.
     */
    public static String formatMetadata(final ContentData tagData, final String template) {
        // A resolver is built even for an empty template; it only reads TOKEN_MAP and tagData when
        // a token is resolved.
        MapTokenResolver tokenResolver = new MapTokenResolver(TokenTranslationMaps.TOKEN_MAP, tagData);

        StringBuilder sb = new StringBuilder();
        // Null or empty templates give "" rather than null.
        if (StringUtils.isNotEmpty(template)) {
            sb.append(resolveTemplate(template, tokenResolver));
        }

        return sb.toString();
    }

    /**
     * Template must be of the form:
     *
     * "blah blah {foo} blah{bar}blah blah {bEEz queen} yo yo"
     *
     * Means to process a block of text containing keys within braces.  {member} in the source
     * text is replaced with the result of calling {@code resolver.call("member")} to find
     * out what member {@code resolver} finds appropriate.
     */
    public static String resolveTemplate(final String template, final MapTokenResolver resolver) {
        // Null and empty input both give "", so callers never get null back.
        if (template == null || template.length() == 0) return "";

        String result = template;

        StringBuffer sb = new StringBuffer();
        Matcher matcher = TOKEN_PATTERN.matcher(result);
        while (matcher.find()) {
            String templateValue = matcher.group(1);
            if (templateValue != null) {
                // A null or empty replacement counts as "not found" and triggers the text-dropping
                // rules below instead of leaving the {key} in place.
                String replaceString = (String) resolver.call(templateValue);
                if (replaceString != null && replaceString.length() > 0) {
                    // The replacement is quoted so that "$" or "\" in content data is not read as
                    // a group reference.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(replaceString));

                } else {
                    // If nothing's been found, but stuff has been appended so far, skip this {key}
                    // together with the text leading up to it.
                    if (sb.length() > 0) {

                        // Matching restarts on the remainder after this token, so text between the
                        // previous match and this unresolved token is dropped, along with the
                        // token itself.
                        result = result.substring(matcher.end());
                        // After the reset, appendReplacement and appendTail work against the
                        // shortened string, whose append position starts at index 0.
                        matcher.reset(result);

                    } else if (matcher.find()) {
                        // If there is another {key} after this one...
                        // Remove everything up to that next {key}
                        result = result.substring(matcher.start());
                        // This branch runs before anything was appended, so the leading text and
                        // the unresolved token are discarded; the next token is then matched again
                        // from the start.
                        matcher.reset(result);

                    } else if (matcher.find(0)) {
                        // If there is no further {key}...
                        // Remove everything up to and including the first {key}
                        result = result.substring(matcher.end());
                        // With no later token, the first token and everything before it go, and
                        // the rest becomes the tail.
                        matcher.reset(result);
                    }
                }
            }

        }
        // Append the last stuff.
        matcher.appendTail(sb);

        // Trimming removes spaces left next to dropped tokens, for example "  - 2010" after a
        // leading token is removed.
        return sb.toString().trim();
    }

}
