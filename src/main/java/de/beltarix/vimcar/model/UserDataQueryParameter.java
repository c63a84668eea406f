/*
 * Mutable query value whose fields are boxed, so "not set" is null, which NON_NULL then drops from
 * the JSON.
 */
package de.beltarix.vimcar.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.joda.time.DateTime;

/**
 * Query for the changes of one child of the user: only changes after modifiedFrom, paged by page
 * number and page size. Unset values are left out of the JSON, so the server applies its own
 * defaults for them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDataQueryParameter {

    private DateTime modifiedFrom;
    private Integer pagenumber;
    private Integer pagesize;

    public UserDataQueryParameter() {
        super();
    }

    /**
     * The argument order is page number, then page size.
     */
    public UserDataQueryParameter(int pagenumber, int pagesize) {
        // The ints are boxed on assignment, so new UserDataQueryParameter(2, 50) sets pagenumber 2
        // and pagesize 50, while modifiedFrom stays null and is left out.
        this.pagenumber = pagenumber;
        this.pagesize = pagesize;
    }

    public DateTime getModifiedFrom() {
        return modifiedFrom;
    }

    public void setModifiedFrom(DateTime modifiedFrom) {
        this.modifiedFrom = modifiedFrom;
    }

    /**
     * @return the page number, or null if not set
     */
    public Integer getPagenumber() {
        return pagenumber;
    }

    /**
     * Takes int, so once a page number is set it cannot be cleared back to null; the same holds
     * for setPagesize.
     */
    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    /**
     * @return the page size, or null if not set
     */
    public Integer getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
