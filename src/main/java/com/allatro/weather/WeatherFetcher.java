/*
 * Fetches current conditions or a forecast by trying a LocationQuery's candidates in order until
 * the weather API returns usable data. getConditions and getForecast only supply a WeatherRequest
 * that maps a candidate to the matching API call and tests whether a response has data, while
 * fetchWithFallback holds the shared retry logic. A network failure ends the search at once; other
 * errors or an empty response move on to the next candidate, and running out of candidates ends in
 * a not-found WeatherProblem.
 */
package com.allatro.weather;

import com.allatro.api.v1.weather.ConditionsResponse;
import com.allatro.api.v1.weather.ForecastResponse;
import com.allatro.api.v1.weather.WeatherApi;

import java.util.List;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches weather data using the weather API.
 */
public class WeatherFetcher {

  private final WeatherApi api;

  public WeatherFetcher(final WeatherApi api) {
    this.api = api;
  }

  /**
   * @param locationQuery location to use
   * @return conditions for the location
   */
  public Observable<ConditionsResponse> getConditions(LocationQuery locationQuery) {
    return fetchWithFallback(locationQuery.getCandidates(), new WeatherRequest<ConditionsResponse>() {
      // The candidate's primary value is passed as the city even when it holds a country or region
      // name.
      @Override public Observable<ConditionsResponse> fetchByCity(final String city) {
        return api.weatherConditions(city);
      }

      @Override public Observable<ConditionsResponse> fetchByCityAndRegion(final String city, final String region) {
        return api.weatherConditions(city, region);
      }

      @Override public boolean isValid(final ConditionsResponse response) {
        // consider response to be bad when API can't find the location - there is no data
        return response.getCurrentObservation() != null;
      }
    });
  }

  /**
   * @param locationQuery location to use
   * @return forecast for the location
   */
  public Observable<ForecastResponse> getForecast(LocationQuery locationQuery) {
    return fetchWithFallback(locationQuery.getCandidates(), new WeatherRequest<ForecastResponse>() {
      @Override public Observable<ForecastResponse> fetchByCity(final String city) {
        return api.weatherForecast(city);
      }

      @Override public Observable<ForecastResponse> fetchByCityAndRegion(final String city, final String region) {
        return api.weatherForecast(city, region);
      }

      @Override public boolean isValid(final ForecastResponse response) {
        // consider response to be bad when API can't find the location - there is no data
        return response.getForecast() != null;
      }
    });
  }

  // ======================================
  //           Internal parts
  // ======================================

  private <T> Observable<T> fetchWithFallback(final List<LocationQuery.LocationCandidate> candidates, final WeatherRequest<T> request) {
    // Base case of the recursion, reached when the query has no candidates or after every
    // candidate was rejected.
    if (candidates.isEmpty()) {
      return Observable.error(WeatherProblem.notFound());
    } else {
      final LocationQuery.LocationCandidate candidate = candidates.get(0);
      // A candidate with no secondary uses the one-argument call, otherwise the name and region
      // form. Each retry recurses on subList(1, size), a view of the same list without its head:
      // with three candidates, a failing first try recurses on the last two, and three failures
      // reach the empty case.
      return (candidate.isSingle()
          ? request.fetchByCity(candidate.getPrimary())
          : request.fetchByCityAndRegion(candidate.getPrimary(), candidate.getSecondary()))
          .onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
            @Override public Observable<T> call(final Throwable error) {
              // Only Retrofit errors of kind NETWORK end the search, wrapped as a network
              // WeatherProblem that keeps the original as cause; HTTP, conversion and other errors
              // fall through to the next candidate.
              if (error instanceof RetrofitError && ((RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK) {
                return Observable.error(WeatherProblem.networkFailure(error));
              } else {
                return fetchWithFallback(candidates.subList(1, candidates.size()), request);
              }
            }
          }).switchMap(new Func1<T, Observable<? extends T>>() {
            @Override public Observable<? extends T> call(final T it) {
              // This runs after the error handler, so items from a fallback chain are checked
              // again here; they already passed isValid in that chain and go through. An invalid
              // item is replaced by the search over the remaining candidates.
              if (request.isValid(it)) {
                return Observable.just(it);
              } else {
                return fetchWithFallback(candidates.subList(1, candidates.size()), request);
              }
            }
          });
    }
  }

  private interface WeatherRequest<T> {
    Observable<T> fetchByCity(final String city);
    Observable<T> fetchByCityAndRegion(final String city, final String region);
    boolean isValid(final T response);
  }

}
