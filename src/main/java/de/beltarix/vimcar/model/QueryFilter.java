package de.beltarix.vimcar.model;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Builder for the query parameters used with some {@code GET} web services.
 * 
 */
public class QueryFilter {

  /**
   * Parameters are kept in call order, one "name=value" pair per entry. Calling a method twice
   * adds the pair twice.
   */
  private ArrayList<String> params;

  public QueryFilter() {
    params = new ArrayList<>();
  }

  /**
   * Get a new QueryFilter object; to be followed by a chain of calls ending with {@code toString()} to
   * get the created query string.
   * 
   * @return the created filter
   */
  public static QueryFilter create() {
    return new QueryFilter();
  }

  /**
   * Add a create-from parameter to the filter being created.
   * 
   * @param utcDate
   *          date to use as lower bound
   * @return this filter, for chaining
   */
  public QueryFilter createdFrom(DateTime utcDate) {
    // The DateTime is appended through its toString(), which gives ISO-8601 text. A null date
    // gives "createdfrom=null".
    params.add("createdfrom=" + utcDate);
    return this;
  }

  /**
   * Add a create-to parameter to the filter being created.
   * 
   * @param utcDate
   *          date to use as upper bound
   * @return this filter, for chaining
   */
  public QueryFilter createdTo(DateTime utcDate) {
    params.add("createdto=" + utcDate);
    return this;
  }

  public QueryFilter modifiedFrom(DateTime utcDate) {
    params.add("modifiedfrom=" + utcDate);
    return this;
  }

  public QueryFilter modifiedTo(DateTime utcDate) {
    params.add("modifiedto=" + utcDate);
    return this;
  }

  /**
   * Add a starts-from parameter to the filter being created (applies to trips only).
   * 
   * @param utcDate
   *          date to use as lower bound
   * @return this filter, for chaining
   */
  public QueryFilter startsFrom(DateTime utcDate) {
    params.add("startsfrom=" + utcDate);
    return this;
  }

  /**
   * Add a starts-to parameter to the filter being created (applies to trips only).
   * 
   * @param utcDate
   *          date to use as upper bound
   * @return this filter, for chaining
   */

  public QueryFilter startsTo(DateTime utcDate) {
    params.add("startsto=" + utcDate);
    return this;
  }

  public QueryFilter category(Trip.TripCategory category) {
    params.add("category=" + category);
    return this;
  }

  public QueryFilter carId(long carId) {
    params.add("carid=" + carId);
    return this;
  }

  public QueryFilter pageNumber(long pageNumber) {
    params.add("pagenumber=" + pageNumber);
    return this;
  }

  public QueryFilter pageSize(long pageSize) {
    params.add("pagesize=" + pageSize);
    return this;
  }

  @Override
  public String toString() {
    String ret;

    // An empty filter yields null, not "", so concatenating the result onto a URL string adds the
    // text "null".
    if (this.params.size() == 0) {
      ret = null; // nothing to output
    } else {
      ret = "?";
      for (String param : this.params) {
        // A length of 1 means only "?" so far, so the first pair gets no "&". For example,
        // createdFrom(t).carId(5) gives "?createdfrom=<t>&carid=5".
        ret += (ret.length() == 1 ? "" : "&") + param;
      }

    }

    return ret;
  }

  /**
   * Adds both pairs as one entry: pageSizeAndNumber(20, 3) gives "pagesize=20&pagenumber=3".
   * Combining it with pageSize or pageNumber repeats those names.
   */
  public QueryFilter pageSizeAndNumber(int pageSize, int page) {
    params.add("pagesize=" + pageSize + "&" + "pagenumber=" + page);
    return this;
  }
}
