package com.allatro.version;

/**
 * <p>Represents version numbers.</p>
 *
 * <p>Examples:
 * <ul>
 * <li>R4.3.8</li>
 * <li>R4.3.8-gold</li>
 * <li>R4.3.8-gold-6</li>
 * <li>RC4.3.8</li>
 * <li>RC4.3.8-20150319-200114</li>
 * <li>OM</li>
 * </ul></p>
 *
 * <p>Unnumbered versions (OM) are considered greater than all numbered versions. A release (R) is considered
 * greater than the RC build of the same numbers.</p>
 *
 * <p>The only modification applied to version numbers parsed by this class is removal of text starting at the first dash.</p>
 *
 */
public final class Version implements Comparable {

  private final String version;
  private transient boolean parsed;

  /*
   * These are parsed lazily.
   */
  private transient int[] parts;
  private transient boolean release;

  /**
   * Parses eagerly, so a malformed string fails here and not on the first comparison.
   */
  public Version(String version) {
    if (version == null) {
      throw new IllegalArgumentException("Version cannot be null");
    }
    this.version = version;
    
    parse();
  }

  /**
   * <p>Parse the version number.</p>
   */
  private void parse() {
    if (parsed) {
      return;
    }
    parsed = true;

    String ver = version;
    int dash = ver.indexOf('-');
    if (dash != -1) {
      // if version has a suffix, ignore it
      ver = ver.split("-")[0];
    }
    
    if ("OM".equals(ver)) {
      // parts remain null and compare higher than parts != null
      return;
    } else if (ver.startsWith("RC")) {
      // RC must be checked before R because RC strings also start with R. RC builds keep release
      // false.
      parseParts(ver.substring(2));
      return;
    } else {
      if (ver.startsWith("R")) {
        ver = ver.substring(1);
        release = true;
      } else {
        throw new IllegalArgumentException("Version " + version + " cannot be parsed");
      }
    }
    
    parseParts(ver);
  }

  private void parseParts(String ver) {
    String[] split = ver.split("\\.");
    if (split.length != 3) {
      throw new IllegalArgumentException("Version " + version + " does not contain 3 parts");
    }
    parts = new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])};
  }

  /**
   * @return true if the version is not numbered
   * @see #compareVersions(Version)
   */
  public boolean isUnnumbered() {
    parse(); // parse is idempotent
    return parts == null;
  }

  /**
   * @return <0 if this version is less than the other version; 0 if the versions are equal; >0 if this version is greater
   * than the other version
   */
  public int compareVersions(Version other) {
    parse(); // parse is idempotent

    if (isUnnumbered()) {
      return other.isUnnumbered() ? 0 : 1;
    } else if (other.isUnnumbered()) {
      return -1;
    }

    // Numbers decide first, so R4.3.8 < RC4.3.9. Release only breaks ties, so RC4.3.8 < R4.3.8,
    // and suffixes never count.
    for (int i = 0; i < 3; i++) {
      int diff = compareInts(parts[i], other.parts[i]);
      if (diff != 0) {
        return diff;
      }
    }
    
    if (release) {
      return other.release ? 0 : 1;
    } else {
      return other.release ? -1 : 0;
    }
  }

  @Override
  public int compareTo(Object o) {
    // A non-Version argument throws ClassCastException, and null throws NullPointerException.
    return compareVersions((Version) o);
  }

  private static int compareInts(int a, int b) {
    return (a < b) ? -1 : ((a == b) ? 0 : 1);
  }

  @Override
  public boolean equals(Object o) {
    if ( !(o instanceof Version)) {
      return false;
    }
    
    // So R4.3.8 and R4.3.8-gold compare as 0 yet are not equal.
    Version other = (Version) o;

    // equality is based purely on the version string, although parse() ensures the string is parseable
    return version.equals(other.version);
  }

  @Override
  public int hashCode() {
    // see equals()
    return version.hashCode();
  }

  @Override
  public String toString() {
    return version;
  }
}
