/*
 * Turns an address into an ordered list of location candidates for weather lookups, each either a
 * single name or a name paired with a region. The constructor builds the list once, and
 * WeatherFetcher in the same package reads it through getCandidates and tries the entries in
 * order. Equality and hashing depend only on that list, so queries built from different inputs
 * that yield the same candidates are equal.
 */
package com.allatro.weather;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Location for weather requests.
 */
public final class LocationQuery {

  private final List<LocationCandidate> candidates;

  /**
   * @param city     location city
   * @param country  location country
   * @param locality location locality
   * @param region   location region
   */
  public LocationQuery(final String city, final String country, final String locality, final String region) {
    this.candidates = buildCandidates(city, country, locality, region);
  }

  List<LocationCandidate> getCandidates() {
    return candidates;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final LocationQuery that = (LocationQuery) o;
    return Objects.equals(candidates, that.candidates);
  }

  @Override
  public int hashCode() {
    return Objects.hash(candidates);
  }

  // ======================================
  //        Candidates Building
  // ======================================

  private static List<LocationCandidate> buildCandidates(
      final String city, final String country, final String locality, final String region) {
    // Countries are matched against the English display names of the US and Canada locales,
    // ignoring case, so a country given in another language or as a code falls into the
    // international branch.
    final String countryUS = Locale.US.getDisplayCountry(Locale.US);
    final String countryCanada = Locale.CANADA.getDisplayCountry(Locale.US);

    // use different order of candidates depending on the address:
    // 1. for an international address the country/locality with region go first and the city is tried last
    // 2. for a US, Canadian or unknown country address the city goes first

    final LinkedList<LocationCandidate> candidates = new LinkedList<LocationCandidate>();
    // For country France, region Ile-de-France, locality Paris and city Paris the list is (France,
    // Ile-de-France), (Paris, Ile-de-France), Ile-de-France, Paris. A blank country takes the else
    // branch, where the country pair adds nothing.
    if (!isBlank(country) && !countryUS.equalsIgnoreCase(country) && !countryCanada.equalsIgnoreCase(country)) {
      // International
      candidates.addAll(pairCandidates(country, region));
      candidates.addAll(pairCandidates(locality, region));
      candidates.addAll(singleCandidates(region));
      candidates.addAll(singleCandidates(city));
    } else {
      // USA or country is unknown or Canada
      candidates.addAll(singleCandidates(city));
      candidates.addAll(pairCandidates(locality, region));
      candidates.addAll(pairCandidates(country, region));
      candidates.addAll(singleCandidates(region));
    }
    // Entries are not deduplicated, and the list is empty when every field is blank, which makes
    // the fetcher fail at once with a not-found problem.
    return candidates;
  }

  private static boolean isBlank(final String city) {
    // Only null and the empty string count as blank; a string of spaces is kept as a real value.
    return city == null || city.isEmpty();
  }

  private static List<LocationCandidate> singleCandidates(final String primary) {
    if (!isBlank(primary)) {
      return Collections.singletonList(new LocationCandidate(primary));
    } else {
      return Collections.emptyList();
    }
  }

  private static List<LocationCandidate> pairCandidates(final String primary, final String secondary) {
    // A pair needs both parts, so a locality without a region adds no candidate at all rather than
    // a single one.
    if (!isBlank(primary) && !isBlank(secondary)) {
      return Collections.singletonList(new LocationCandidate(primary, secondary));
    } else {
      return Collections.emptyList();
    }
  }

  // ======================================
  //            Candidate
  // ======================================

  static class LocationCandidate {

    private final String primary;
    private final String secondary;

    LocationCandidate(final String primary) {
      this(primary, null);
    }

    LocationCandidate(final String primary, final String secondary) {
      this.primary = primary;
      this.secondary = secondary;
    }

    /**
     * Candidates from singleCandidates have a null secondary, and an empty one is also treated as
     * single; this decides whether the fetcher uses the one-argument or the two-argument request.
     */
    boolean isSingle() {
      return secondary == null || secondary.isEmpty();
    }

    String getPrimary() {
      return primary;
    }

    String getSecondary() {
      return secondary;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final LocationCandidate that = (LocationCandidate) o;

      // Null-aware comparison of both fields; hashCode below combines the same two fields, so
      // equal candidates hash alike.
      if (primary != null ? !primary.equals(that.primary) : that.primary != null) return false;
      if (secondary != null ? !secondary.equals(that.secondary) : that.secondary != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = primary != null ? primary.hashCode() : 0;
      result = 31 * result + (secondary != null ? secondary.hashCode() : 0);
      return result;
    }
  }

}
