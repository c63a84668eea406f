/*
 * Mutable account record. It does not extend Entity, so it has none of Entity's fields, and every
 * value is set through plain setters.
 */
package de.beltarix.vimcar.model;

import org.joda.time.DateTime;

/**
 * The user account. Unlike the entities, id is the account's id on the server. statistics is
 * null until the server has sent it.
 */
public class User {

    /**
     * Primitive, so it reads 0 until set.
     */
    private long id;

    private String email;

    private String firstname;

    private String lastname;

    /**
     * Null until set. UNKNOWN is a separate, explicit value, so readers must handle both.
     */
    private Gender gender;

    private DateTime created;

    private UserStatistics statistics;

    /**
     * Constant names are the strings sent to the server.
     */
    public enum Gender {
        MALE, FEMALE, UNKNOWN
    }

    /**
     * Leaves every object field null and id at 0.
     */
    public User() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public DateTime getCreated() {
        return created;
    }

    public void setCreated(DateTime created) {
        this.created = created;
    }

    public UserStatistics getStatistics() {
        return statistics;
    }

    /**
     * Stores the reference given. Passing null returns the user to the state before the server
     * sent statistics.
     */
    public void setStatistics(UserStatistics statistics) {
        this.statistics = statistics;
    }
}
