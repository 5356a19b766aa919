/*
 * Converts text into a Spannable where markdown links of the form [name](url) are replaced by
 * their name with a link span, and bare URLs also get spans. A first regex pass rewrites the
 * links, and a second pass marks every URL left in the result.
 */
package com.allatro.commons.forms;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Find links in the text and display them as clickable
 */
public class MarkdownLinkRenderer {
  /**
   * Extends the platform web URL pattern to absorb any trailing slashes into the match.
   */
  private static final Pattern urlPattern = Pattern.compile(Patterns.WEB_URL.pattern() + "[/]*");
  /**
   * Group 2 is the link name (word characters and whitespace only), and group 3 is the URL.
   */
  private static final Pattern linkPattern = Pattern.compile("(\\[([\\w\\s]*)\\]\\()(" + urlPattern.pattern() + ")\\)");

  public CharSequence render(final String text) {
    StringBuffer tmpBuffer = new StringBuffer(); // replaceAll support

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    Matcher linkMatcher = linkPattern.matcher(text);
    while (linkMatcher.find()) {
      String url = linkMatcher.group(3), name = linkMatcher.group(2);
      if (TextUtils.isEmpty(name)) name = url;
      tmpBuffer.delete(0, tmpBuffer.length());
      linkMatcher.appendReplacement(tmpBuffer, Matcher.quoteReplacement(name));
      spannableStringBuilder.append(tmpBuffer);
      int linkEnd = spannableStringBuilder.length(), linkStart = linkEnd - name.length();
      spannableStringBuilder.setSpan(createLinkSpan(url), linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    tmpBuffer.delete(0, tmpBuffer.length());
    linkMatcher.appendTail(tmpBuffer);
    spannableStringBuilder.append(tmpBuffer);

    // Runs over the rewritten text, so bare URLs and link names that are URLs both get spans here.
    Matcher urlMatcher = urlPattern.matcher(spannableStringBuilder);
    while (urlMatcher.find()) {
      spannableStringBuilder.setSpan(createLinkSpan(urlMatcher.group()), urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    return spannableStringBuilder;
  }

  /**
   * Create a span with a clickable link
   */
  protected URLSpan createLinkSpan(final String url) {
    return new URLSpan(url);
  }

}
