package com.allatro.commons.links;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Utilities for generating allatro links.
 */
public final class LinkIntents {

  /** Pattern which matches allatro link hosts (dev, stg, prod). */
  public static final Pattern allatroHostPattern = Pattern.compile("links?\\.keypr(dev|stg|)\\.com");

  /**
   * Create an intent which is suitable to open the link.
   * Such intent may lead to native or external app.
   * @param context Context
   * @param link Link
   * @return Prepared intent
   */
  public static Intent createOpenLinkIntent(final Context context, final String link) {
    // A null or empty link is rejected here rather than producing an intent.
    if (TextUtils.isEmpty(link)) {
      throw new IllegalArgumentException("Empty link");
    }

    final Uri uri = Uri.parse(link);


    // gather all required activities: try to add allatro applications
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setData(uri)
        .addCategory(Intent.CATEGORY_BROWSABLE);
    final List<ResolveInfo> infos = context.getPackageManager()
        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (infos != null && infos.size() >= 1) {
      // Works on a copy, so removing entries leaves the package manager's list untouched.
      final List<ResolveInfo> allInfos = new LinkedList<ResolveInfo>(infos);

      for (final Iterator<ResolveInfo> it = allInfos.iterator(); it.hasNext();) {
        final ActivityInfo info = it.next().activityInfo;
        // skip browser, chrome and interceptor
        if ("com.android.browser".equals(info.packageName) || "com.android.chrome".equals(info.packageName)
            || "com.allatro.interceptor".equals(info.packageName)) {
          // Browser, Chrome and the interceptor are dropped so they don't count as other handlers
          // for the link.
          it.remove();
        }
      }

      // if there is a single app and it is ours - open it
      if (allInfos.size() == 1) {
        final ActivityInfo info = allInfos.get(0).activityInfo;
        // An explicit component is set only when exactly one handler remains and its package
        // starts with "com.allatro."; otherwise the code falls through.
        if (info.packageName.startsWith("com.allatro.")) {
          return intent.setComponent(new ComponentName(info.packageName, info.name));
        }
      }
    }


    // if original link is not processed & looks like our allatro link,
    // create explicit intent
    if (isAllatroLink(uri.getHost())) {
      final List<String> segments = uri.getPathSegments();
      // Only a path of exactly two segments, "tablet-application/<package>", leads to launching
      // that package's launcher activity.
      if (segments != null && segments.size() == 2 && "tablet-application".equals(segments.get(0))) {
        final String packageName = segments.get(1);
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);

        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // If nothing resolves, the launcher intent is still returned, restricted to the package
        // but with no component.
        if (!activities.isEmpty()) {
          final ActivityInfo info = activities.get(0).activityInfo;
          intent.setComponent(new ComponentName(info.packageName, info.name));
        }
      }
    }

    // If no branch applied, this is the implicit browsable VIEW intent.
    return intent;
  }

  /**
   * Whether the host is allatro host.
   * @param host Host to check
   * @return true if host corresponds to allatro link
   */
  public static boolean isAllatroLink(final String host) {
    // matches() needs the whole host to match, so "links.keyprstg.com" passes but
    // "a.links.allatro.com" does not.
    return !TextUtils.isEmpty(host) && allatroHostPattern.matcher(host).matches();
  }

}
